/*
 * Fetches the oaid certificate for the app's package name, caches the response's data payload, and
 * passes the cert to SdkHelper to initialize. Every path that does not reach initCertWithCallback
 * calls startInit(false) instead, so the OAID flow still answers its caller. That step casts the
 * callback, so it must be an OaidInitializer.
 */
package com.ys.sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ys.sdk.helper.SdkHelper;

import org.json.JSONObject;

public final class CertInitTask implements Runnable {
    public final Activity activity;
    public final InitCallback callback;

    public CertInitTask(Activity activity, InitCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only initCertWithCallback sets this, and it is used only for the final log.
        boolean isOk = false;
        try {
            //请求证书
            String packageName = activity.getPackageName();
            String params = "pkg_name=" + packageName;
            // 29 is the key that UrlConfig.buildUrlMap gives to the oaid certificate endpoint.
            String result = SdkHelper.requestWithDomainSwitch(29, params);

            //数据结构整理
            JSONObject base = new JSONObject(result);
            // A missing ret defaults to 9, which takes the failure branch like any other non-zero
            // code.
            int state = base.optInt("ret", 9);
            SdkHelper.logOaidCert("initCertByNet========ret==" + state);
            if (state == 0) {
                JSONObject dataObject = base.getJSONObject("data");
                // The data field is read twice: as an object to pull out cert, and as its raw
                // string for the cache.
                String dataStr = base.optString("data");
                //写入缓存
                SdkHelper.writeCacheCert(activity, dataStr);
                //获取证书
                String cert = dataObject.optString("cert");
                if (!TextUtils.isEmpty(cert)) {
                    //初始化证书
                    isOk = SdkHelper.initCertWithCallback(activity, cert, callback);
                } else {
                    ((OaidInitializer) callback).startInit(false);
                }
            } else {
                ((OaidInitializer) callback).startInit(false);
                //特殊处理一下msg
                if (state == -99) {
                    // -99 is the only code whose server msg reaches the user. The Toast is posted
                    // through runOnUiThread because run may be executing off the UI thread.
                    final String msg = base.optString("msg");
                    SdkHelper.logOaidCert("initCertByNet fail===" + msg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        } catch (Exception e) {
            LogUtil.logError(e);
            ((OaidInitializer) callback).startInit(false);
        }
        SdkHelper.logOaidCert("initCertByNet======finish==" + isOk);
    }
}
