/*
 * Starts the MSA identifier SDK for one OaidCallback and makes sure that callback gets an answer.
 * With isOk it arms a 5-second OaidTimeoutTask on helper.timer, then calls MdidSdkHelper.InitSdk
 * with an OaidListener. Codes marked as failures, or a throw, answer at once through onOaidResult;
 * the two codes that promise onSupport leave the answer to the listener or the timeout. Without
 * isOk it answers right away with whatever oaid the helper holds.
 */
package com.ys.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.Timer;

public class OaidInitializer implements InitCallback {
    public final OaidHelper helper;
    public final OaidHelper.OaidCallback callback;
    public final Activity activity;

    public OaidInitializer(OaidHelper helper, OaidHelper.OaidCallback callback, Activity activity) {
        this.helper = helper;
        this.callback = callback;
        this.activity = activity;
    }

    public void startInit(boolean isOk) {
        if (isOk) {
            //设置一下超时，防止sdk因收不到回调未进行初始化
            helper.logInfo("设置一下超时，防止sdk因收不到回调未进行初始化");
            // Armed before InitSdk so that an onSupport arriving during the call can already
            // cancel it through onOaidResult.
            helper.timer = new Timer();
            helper.timer.schedule(new OaidTimeoutTask(helper, callback), 5000);

            // 0 means an answer is still expected from onSupport, and 1 means answer now. Codes
            // not listed keep 0 and rely on the timeout.
            int code = 0;
            try {
                helper.logInfo("====init====");
                //初始化SDK
                int errCode = MdidSdkHelper.InitSdk(activity, true, true, false,
                        false, new OaidListener(helper, callback));
                switch (errCode) {
                    case 1008610:
                        code = 0;
                        helper.errorMsg = "获取接口是同步的，SDK内部会回调onSupport";
                        break;
                    case 1008611:
                        code = 1;
                        helper.errorMsg = "不支持的设备厂商";
                        break;
                    case 1008612:
                        code = 1;
                        helper.errorMsg = "不支持的设备";
                        break;
                    case 1008613:
                        code = 1;
                        helper.errorMsg = "加载配置文件出错";
                        break;
                    case 1008614:
                        code = 0;
                        helper.errorMsg = "获取接口是异步的，SDK内部会回调onSupport";
                        break;
                    case 1008615:
                        code = 1;
                        helper.errorMsg = "反射调用出错";
                        break;
                    case 1008616:
                        code = 1;
                        helper.errorMsg = "证书未初始化或证书无效";
                        break;
                }
                if (!TextUtils.isEmpty(helper.errorMsg)) {
                    helper.logInfo(helper.errorMsg);
                }
            } catch (Throwable e) {
                // The catch is for Throwable rather than Exception, so linkage errors from the MSA
                // library also lead to an immediate answer.
                LogUtil.logError(e);
                helper.logInfo("init fail==" + e.getLocalizedMessage());
                code = 1;
            }
            if (code != 0) {
                // The pending timeout later finds this callback in helper.answered and does not
                // answer it again.
                helper.onOaidResult(callback);
            }
        } else {
            helper.onOaidResult(callback);
        }
    }
}
