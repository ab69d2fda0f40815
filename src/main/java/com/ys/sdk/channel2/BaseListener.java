/*
 * Template for one advertising-attribution channel: each SdkChannel callback checks the shared
 * initialized flag, calls an abstract do* hook, catches and logs any exception, and logs an
 * outcome prefixed by getPlatform(). Initialization runs doInit until it succeeds once; the
 * activity variant also gathers device identifiers into deviceData and reports an init event. Pay
 * and register send their outcome to the server through reportAdData, which adds the current user
 * id, deviceData and platform to the common request parameters. Every callback other than the init
 * methods does nothing until initialized is true.
 */
package com.ys.sdk.channel2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.param.ConfigMap;
import com.ys.sdk.util.LogUtil;

import java.util.HashMap;

/**
 * @desc 渠道方回调
 */
public abstract class BaseListener implements SdkChannel {
    /**
     * Becomes true only when a doInit call returns true; after that both init methods skip doInit,
     * and before it every other callback does nothing.
     */
    public boolean initialized = false;

    /**
     * JSON text of device identifiers, filled by collectDeviceInfo and sent with every report; it
     * stays null when initialization succeeded only through initWithApplication, so those reports
     * carry a null device_data.
     */
    public String deviceData;

    @Override
    public void initWithApplication(Application application, ConfigMap sdkParams) {
        logPlatform("init(Application application, SdkParams sdkParams)");
        String logInfo = "";
        try {
            if (application != null) {
                if (sdkParams != null) {
                    logInfo = "start init sdk";
                    if (initialized) {
                        logInfo = "sdk 已经初始化成功，无需再次初始化";
                    } else {
                        initialized = doInit(application, sdkParams);
                        logInfo = initialized ? "sdk init success" : "sdk init fail";
                    }
                } else {
                    logInfo = "init fail, sdkParams is null";
                }
            } else {
                logInfo = "init fail,context is null";
            }
        } catch (Exception e) {
            LogUtil.logError(e);
            logInfo = "sdk init fail===" + e.getMessage();
        } finally {
            logPlatform(logInfo);
        }
    }

    @Override
    public boolean initWithActivity(Activity activity, ConfigMap sdkParams) {
        logPlatform("init(Activity activity, SdkParams sdkParams)");
        String logInfo = "";
        try {
            if (activity != null) {
                if (sdkParams != null) {
                    logInfo = "start init sdk";
                    if (initialized) {
                        logInfo = "sdk 已经初始化成功，无需再次初始化";
                    } else {
                        initialized = doInit(activity, sdkParams);
                        if (initialized) {
                            logInfo = "sdk init success";
                            // Device data is gathered before the init report so that this first
                            // report already carries device_data.
                            collectDeviceInfo(activity);
                            reportAdData("init", initialized, "{\"msg\":\"sdk init success\"}");
                        } else {
                            logInfo = "sdk init fail";
                        }
                    }
                } else {
                    logInfo = "init fail, sdkParams is null";
                }
            } else {
                logInfo = "init fail,context is null";
            }
        } catch (Exception e) {
            LogUtil.logError(e);
            logInfo = "sdk init fail===" + e.getMessage();
        } finally {
            logPlatform(logInfo);
        }
        return initialized;
    }

    @Override
    public void pay(PayInfo payInfo) {
        logPlatform("submitPay>>>payInfo=" + payInfo);
        String logInfo = "";
        if (initialized) {
            boolean success = false;
            try {
                doSubmitPay(payInfo);
                success = true;
                logInfo = "submitPay>>>>>>>>>>success";
            } catch (Exception e) {
                LogUtil.logError(e);
                logInfo = "submitPay>>>>>>>>>>fail===" + e.getMessage();
            } finally {
                reportAdData("pay", success, payInfo.toJson());
            }
        } else {
            logInfo = "submitPay>>>>>>>>>>sdk not init";
        }
        logPlatform(logInfo);
    }

    @Override
    public void submitRoleInfo(YsRoleInfo ysRoleInfo) {
        String logInfo = "";
        try {
            if (initialized) {
                doSubmitRoleInfo(ysRoleInfo);
                logInfo = "submitRoleInfo>>>>>>>>>>success";
            }

        } catch (Exception e) {
            LogUtil.logError(e);
            logInfo = "submitRoleInfo>>>>>>>>>>fail===" + e.getMessage();
        } finally {
            logPlatform(logInfo);
        }
    }

    @Override
    public void register(String type, boolean isSuccess) {
        logPlatform("submitRegister>>>type=" + type + ",isSuccess=" + isSuccess);
        String logInfo = "";
        // Built by hand before the initialized check; for type phone it gives {"type":"phone"}.
        // isSuccess is not part of it, and the report result reflects only whether
        // doSubmitRegister threw.
        String reportData = "{" + "\"type\"" + ":" + "\"" + type + "\"" + "}";
        if (initialized) {
            boolean success = false;
            try {
                doSubmitRegister(type, isSuccess);
                success = true;
                logInfo = "submitRegister>>>>>>>>>>success";
            } catch (Exception e) {
                LogUtil.logError(e);
                logInfo = "submitRegister>>>>>>>>>>fail===" + e.getMessage();
            } finally {
                reportAdData("register", success, reportData);
            }
        } else {
            logInfo = "submitRegister>>>>>>>>>>sdk not init";
        }
        logPlatform(logInfo);
    }


    @Override
    public void logout() {
        String logInfo = "";
        try {
            if (initialized) {
                doClearUserUniqueId();
                logInfo = "clearUserUniqueId>>>>>>>>>>success";
            }
        } catch (Exception e) {
            LogUtil.logError(e);
            logInfo = "clearUserUniqueId>>>>>>>>>>fail===" + e.getMessage();
        } finally {
            logPlatform(logInfo);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        String logInfo = "";
        try {
            // A null or finishing activity fails isActivityAlive, so the resume and pause hooks
            // never receive one.
            if (initialized && isActivityAlive(activity)) {
                doResume(activity);
                logInfo = "onResume>>>>>>>>>>success";
            }
        } catch (Exception e) {
            LogUtil.logError(e);
            logInfo = "onResume>>>>>>>>>>fail===" + e.getMessage();
        } finally {
            logPlatform(logInfo);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        String logInfo = "";
        try {
            if (initialized && isActivityAlive(activity)) {
                doPause(activity);
                logInfo = "onPause>>>>>>>>>>success";
            }

        } catch (Exception e) {
            LogUtil.logError(e);
            logInfo = "onPause>>>>>>>>>>fail===" + e.getMessage();
        } finally {
            logPlatform(logInfo);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        String logInfo = "";

        try {
            // The activity is being closed here, so only a null one is refused.
            if (initialized && activity != null) {
                doExitApp(activity);
                logInfo = "onExitApp>>>>>>>>>>success";
            }


        } catch (Exception e) {
            LogUtil.logError(e);
            logInfo = "onExitApp>>>>>>>>>>fail===" + e.getMessage();
        } finally {
            logPlatform(logInfo);
        }
    }

    /**
     * Each hook is called only from its matching public method inside a try block, so an exception
     * it throws is logged instead of reaching the caller; doInit must return true for the channel
     * to become active.
     */
    public abstract boolean doInit(Application application, ConfigMap sdkParams);

    public abstract boolean doInit(Activity activity, ConfigMap sdkParams);

    public abstract void doSubmitPay(PayInfo payInfo);

    public abstract void doSubmitRoleInfo(YsRoleInfo ysRoleInfo);


    public abstract void doSubmitRegister(String type, boolean isSuccess);

    public abstract void doClearUserUniqueId();


    public abstract void doResume(Activity activity);

    public abstract void doPause(Activity activity);

    public abstract void doExitApp(Activity activity);

    /**
     * Names the channel in every log line, as getName(), and as the platform field of each report.
     */
    public abstract String getPlatform();

    /**
     * Logs at warning level with the platform as prefix, e.g. a platform X and message ok gives
     * X====ok.
     */
    public void logPlatform(String log) {
        LogUtil.logger.warning(getPlatform() + "====" + log);
    }

    @Override
    public String getName() {
        return getPlatform();
    }

    public boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Builds the JSON only while deviceData is empty, so the identifiers read from RequestManager
     * once are reused for this object's lifetime. An empty oaid becomes an empty string, while a
     * null androidId or imei is concatenated as the text null.
     */
    public final void collectDeviceInfo(Activity activity) {
        try {
            if (TextUtils.isEmpty(deviceData)) {
                String oaid = RequestManager.getInstance().oaid;
                deviceData = "{" +
                        "\"oaid\"" + ":" + "\"" + (TextUtils.isEmpty(oaid) ? "" : oaid) + "\"" +
                        "," +
                        "\"androidId\"" + ":" + "\"" + RequestManager.getInstance().androidId + "\"" +
                        "," +
                        "\"imei\"" + ":" + "\"" + RequestManager.getInstance().imei + "\"" +

                        "}";
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Sends request type 28 through RequestManager and does not wait for it; the callback only
     * logs, and any exception while building the request is caught, so reporting never changes the
     * outcome seen by the caller.
     */
    public final void reportAdData(String event, boolean isSuccess, String reportData) {
        try {
            // "2" = success, "1" = fail
            String report_result = isSuccess ? "2" : "1";
            HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
            // The user id is read at report time, so a report sent before login carries whatever
            // the SDK returns then.
            params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());//用户id
            params.put("event", event);
            params.put("report_data", reportData);
            params.put("device_data", deviceData);
            params.put("platform", getPlatform());
            params.put("report_result", report_result);
            logPlatform("reportAdData====" + params);
            RequestManager.getInstance().asyncRequest(null, 28, params, new RequestManager.ResultCallback() {
                @Override
                public void onError(String error) {
                    logPlatform("reportAdData onFail===" + error);
                }

                @Override
                public void onSuccess(String data) {
                    logPlatform("reportAdData onSuccess===" + data);
                }
            });
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
