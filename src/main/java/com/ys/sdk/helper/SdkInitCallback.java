/*
 * Handles the result of the SDK init request: reports success or failure to
 * YueShengSdk.onSdkInitFinish, and on success decides whether RoleReporter should report now. A
 * tag restored by restoreTag1 skips attribution; otherwise the YsAttributionSwitch setting decides
 * whether requestAttribution is called with the YsAttributionType value.
 */
package com.ys.sdk.helper;

import android.app.Activity;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.param.ConfigMap;
import com.ys.sdk.util.LogUtil;

public class SdkInitCallback implements RequestManager.ResultCallback {
    public final RoleReporter reporter;
    public final Activity activity;

    public SdkInitCallback(RoleReporter reporter, Activity activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.logger.warning("SdkManager---sdk init success");
        YueShengSdk.getInstance().onSdkInitFinish(true, result);

        boolean needReport = true;
        try {
            boolean hasTag1 = reporter.restoreTag1(activity);
            if (hasTag1) {
                LogUtil.logger.info("checkAscribe=====获取到缓存标识，直接激活");
            } else {
                ConfigMap sdkParams = YueShengSdk.getInstance().getSdkParams();
                boolean isAscribe = sdkParams.getBoolean("YsAttributionSwitch");
                // Once attribution is requested, needReport is cleared so startReport is not
                // called from this method; if the request throws first, activation goes on here.
                if (isAscribe == true) {
                    String adid = sdkParams.getString("YsAttributionType");
                    reporter.requestAttribution(activity, adid);
                    needReport = false;
                } else {
                    LogUtil.logger.info("checkAscribe===未开启归因接口，直接激活");
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
            LogUtil.logger.warning("checkAscribe异常，直接请求激活接口");
        }
        LogUtil.logger.warning("checkAscribe=====needReport=" + needReport);
        if (needReport) {
            reporter.startReport(activity);
        }
    }

    @Override
    public void onError(String result) {
        LogUtil.logger.warning("sdk init fail msg=" + result);
        // Failure goes only to onSdkInitFinish; no reporting or attribution is attempted.
        YueShengSdk.getInstance().onSdkInitFinish(false, "sdk init fail:" + result);
    }
}
