/*
 * Keeps one shared reporter that builds request parameter maps and hands them to RequestManager
 * for activation, attribution, account, query and role heartbeat calls. Most request methods start
 * from RequestManager.buildCommonParams, add their own fields and pass the caller's callback
 * through unchanged. Attribution feeds activation: requestAttribution either stores a valid tag1
 * and then calls startReport, or falls back to startReport when it fails. Role state (roleInfo,
 * idleMillis, keepAliveTimer) is shared with KeepAliveTask, which adds to idleMillis and calls
 * keepAlive, while clearRoleInfo drops the role and stops the timer.
 */
package com.ys.sdk.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ThreadPools;
import com.ys.sdk.util.UrlConfig;
import com.ys.sdk.util.ViewUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 角色信息上报管理类。
 * <p>
 * 负责渠道标识解析、激活上报、订单查询、消息记录查询等功能。
 * 使用单例模式，通过 {@link #getInstance()} 获取实例。
 */
public class RoleReporter {

    /**
     * 单例实例
     */
    public static RoleReporter instance;

    /**
     * 定时任务
     */
    public Timer keepAliveTimer;

    /**
     * 角色基础信息
     */
    public HashMap<String, String> roleInfo;

    /**
     * 上报标记
     */
    public boolean reportStarted = false;

    /**
     * 距离上次心跳上报累计的毫秒数，初始为0
     */
    public long idleMillis = 0;

    /**
     * 获取单例实例。
     */
    public static RoleReporter getInstance() {
        // Checks once without the lock for the common case, then checks again under the class lock
        // so that two threads racing on first use create only one instance.
        if (instance == null) {
            synchronized (RoleReporter.class) {
                if (instance == null) {
                    instance = new RoleReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化，在sdk初始化请求之前调用。
     * <p>
     * The reporter keeps no activity (every request method takes one) and its state starts fresh
     * with the object, so there is nothing to set up: it only logs.
     *
     * @param activity
     */
    public void init(Activity activity) {
        LogUtil.logger.info("RoleReporter init====" + activity);
    }

    /**
     * 激活上报，上报完成后不再重复上报
     *
     * @param activity
     */
    @SuppressLint("DefaultLocale")
    public void startReport(Activity activity) {
        try {
            // The flag is set only on the pool thread after the request returns, so later calls
            // return here once a report has run, but calls made while one is still running each
            // send their own report.
            if (reportStarted) {
                return;
            }
            // isFirstOpen becomes the trailing 1 or 0 field of the start record.
            boolean isFirstOpen = ViewUtils.isFirstOpen(activity);
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            String tag1 = commonParams.get("tag1");
            String tag2 = commonParams.get("tag2");
            String tag3 = commonParams.get("tag3");
            String tag4 = commonParams.get("tag4");
            String device = commonParams.get("device");
            String oaid = RequestManager.getInstance().oaid;
            // Only oaid is replaced with an empty string when missing; a null androidId or imei is
            // written by String.format as the text null.
            if (TextUtils.isEmpty(oaid)) {
                oaid = "";
            }
            String androidID = RequestManager.getInstance().androidId;
            String imei = RequestManager.getInstance().imei;
            String osType = "Android";
            String osVersion = android.os.Build.VERSION.RELEASE;
            String modelType = android.os.Build.MODEL;
            String packageName = activity.getPackageName();
            // pkgVer is the numeric version code and versionName the display name; a failed
            // package lookup leaves versionName empty and the report still goes out.
            String pkgVer = SdkHelper.getVersionCode(activity) + "";
            String versionName = "";
            try {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    PackageInfo info = packageManager.getPackageInfo(activity.getPackageName(), 0);
                    if (info != null) {
                        versionName = info.versionName;
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
            String sdkVer = "3.6.3";
            // Builds one tab-separated record: the word start, then fifteen string fields in this
            // fixed order, then 1 or 0 for first open. The fields carry no names, so their
            // position in this order is all that identifies them.
            String para = String.format("start\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d", tag1, tag2, tag3,
                    tag4, device, osType, osVersion, modelType, packageName, pkgVer, versionName, sdkVer, oaid, androidID, imei, isFirstOpen ? 1 : 0);
            // URL-encoding the whole record escapes the tabs and any spaces, so the record travels
            // as the single data value after ver=1.
            final String payload = "ver=1&data=" + URLEncoder.encode(para, "UTF-8");
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    SdkHelper.requestWithDomainSwitch(5, payload);
                    reportStarted = true;
                    LogUtil.logger.info("startReport>>>>end");
                }
            };
            // The request runs on the shared pool rather than the calling thread; payload is final
            // so the runnable can capture it.
            ThreadPools.executor.execute(task);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * 请求归因 requestAscribe
     *
     * @param activity
     * @param attributionType 归因类型
     */
    public final void requestAttribution(final Activity activity, final String attributionType) {
        LogUtil.logger.info("requestAscribe=====attributionType=" + attributionType);
        try {
            String oaid = RequestManager.getInstance().oaid;
            String imei = RequestManager.getInstance().imei;
            String androidId = RequestManager.getInstance().androidId;
            // On top of the common fields this adds the os, package name, version code, sdk
            // version and device ids, plus the caller's attribution type.
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("os", "Android");
            commonParams.put("pkg_name", activity.getPackageName());
            // 额外参数
            commonParams.put("pkg_ver", SdkHelper.getVersionCode(activity) + "");
            commonParams.put("sdk_ver", "3.6.3");
            commonParams.put("oaid", oaid);
            commonParams.put("imei", imei);
            commonParams.put("android_id", androidId);
            commonParams.put("attr_type", attributionType);
            // Passes a null activity. Both outcomes lead to startReport, except a success whose
            // tag1 is invalid, where no start report is sent from here.
            RequestManager.getInstance().asyncRequest(null, 23, commonParams, new RequestManager.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.logger.warning("requestAscribe--- success");
                    parserAscribeResult(activity, result);
                }

                @Override
                public void onError(String error) {
                    LogUtil.logger.warning("----requestAscribe fail msg=" + error);
                    // On failure activation still goes ahead with whatever tag1 RequestManager
                    // already holds.
                    startReport(activity);
                }
            });
        } catch (Exception e) {
            LogUtil.logError(e);
            LogUtil.logger.warning("requestAscribe error,直接激活");
            // An exception while building the request takes the same fallback as a request error.
            startReport(activity);
        }
    }

    /**
     * 解析归因结果，tag1有效时保存并上报start接口
     *
     * @param activity
     * @param result
     */
    private void parserAscribeResult(Activity activity, String result) {
        try {
            // The result must be a JSON object; a non-JSON body throws and is only logged, so no
            // start report follows.
            JSONObject jsonObject = new JSONObject(result);
            String tag1 = jsonObject.optString("tag1");
            LogUtil.logger.info("parserAscribeResult===tag1===" + tag1);
            // Only a 12-character tag1 is accepted, so an empty or 11-character value is dropped.
            // A valid value is added to RequestManager's parameters before startReport runs and is
            // also saved in shared preferences.
            if (!TextUtils.isEmpty(tag1) && tag1.length() == 12) {
                RequestManager.getInstance().addParam("tag1", tag1);
                SdkHelper.putSharedPreference(activity, "tag1", tag1);
                startReport(activity);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * 从本地读取tag1，有效时加入公共参数
     *
     * @param activity
     * @return 是否读取到有效的tag1
     */
    public final boolean restoreTag1(Activity activity) {
        String temp_tag1 = "";
        boolean hasTag1 = false;
        try {
            // A missing preference file or key leaves temp_tag1 empty, which makes the method
            // return false.
            SharedPreferences sp = activity.getSharedPreferences("ys_sdk_info", Context.MODE_PRIVATE);
            if (sp != null) {
                temp_tag1 = sp.getString("tag1", "");
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        try {
            LogUtil.logger.warning("temp_tag1======" + temp_tag1);
            // Same 12-character rule as parserAscribeResult; a stored value of any other length is
            // ignored and not added.
            if (!TextUtils.isEmpty(temp_tag1) && temp_tag1.length() == 12) {
                RequestManager.getInstance().addParam("tag1", temp_tag1);
                hasTag1 = true;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return hasTag1;
    }

    public void submitRegister(Activity activity, String userName, String passWord,
                               String code, RequestManager.ResultCallback resultCallback) {
        try {
            // The password is salted and hashed with SdkHelper.md5 before sending, so the plain
            // password is not placed in the parameters.
            String md5Str = SdkHelper.md5(passWord + "YOUR_PASSWORD_SALT");
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("name", userName);
            commonParams.put("code", code);
            commonParams.put("passwd", md5Str);
            commonParams.put("is_attribution", "1");
            // Like every request helper below, an exception here is only logged and resultCallback
            // is never called, so the caller gets no reply.
            RequestManager.getInstance().asyncRequest(activity, 7, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void updatePassword(Activity activity, String userName, String oldPassword, String newPassword,
                                     String code, String action, RequestManager.ResultCallback resultCallback) {
        try {
            // The new password is salted and hashed as on registration, while the old one only
            // feeds the signature together with the current time.
            String md5Str = SdkHelper.md5(newPassword + "YOUR_PASSWORD_SALT");
            // Time is in whole seconds, e.g. 12345678 ms becomes "12345"; the same string goes
            // into both the signature and the time field.
            String time = System.currentTimeMillis() / 1000 + "";
            String sign = SdkHelper.buildSign(oldPassword, time);
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("data", md5Str);
            commonParams.put("name", userName);
            commonParams.put("token", sign);
            commonParams.put("code", code);
            commonParams.put("type", action);
            commonParams.put("time", time);
            RequestManager.getInstance().asyncRequest(activity, 9, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void updatePhone(Activity activity, String phone, String code, String action,
                            RequestManager.ResultCallback resultCallback) {
        try {
            String time = System.currentTimeMillis() / 1000 + "";
            // Signs with the first stored account's saved password and sends its login token; if
            // getFirstAccount returns null, the call throws and is only logged.
            String signKey = AccountDb.getInstance(activity).getFirstAccount().password;
            String userToken = AccountDb.getInstance(activity).getFirstAccount().loginToken;
            String sign = SdkHelper.buildSign(signKey, time);
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("ver", "2");
            commonParams.put("code", code);
            commonParams.put("type", action);
            // An empty name is sent when there is no user info rather than failing the request.
            commonParams.put("name", YueShengSdk.getInstance().getUserInfo() == null ? "" : YueShengSdk.getInstance().getUserInfo().userName);
            commonParams.put("data", phone);
            commonParams.put("token", sign);
            commonParams.put("login_token", userToken);
            commonParams.put("time", time);
            // Shares request type 9 with updatePassword; the two differ in the fields sent, such
            // as ver and login_token.
            RequestManager.getInstance().asyncRequest(activity, 9, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void accountLogin(Activity activity, String userName, String password,
                                RequestManager.ResultCallback resultCallback) {
        try {
            String time = System.currentTimeMillis() / 1000 + "";
            // The password itself is not sent, only a signature of it with the time, alongside
            // that time.
            String sign = SdkHelper.buildSign(password, time);
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("channel_id", "1");
            commonParams.put("name", userName);
            commonParams.put("time", time);
            commonParams.put("token", sign);
            commonParams.put("is_attribution", "1");
            RequestManager.getInstance().asyncRequest(activity, 2, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void queryRecordsByType(Activity activity, int type, int page, RequestManager.ResultCallback resultCallback) {
        try {
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            // Numbers go into the map as strings, and row fixes the page size at 20.
            commonParams.put("page", "" + page);
            commonParams.put("type", "" + type);
            commonParams.put("row", "20");
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
            RequestManager.getInstance().asyncRequest(activity, 24, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Takes page before type, the reverse of queryRecordsByType, so callers must mind the argument
     * order.
     */
    public void queryOrders(Activity activity, int page, int type, RequestManager.ResultCallback resultCallback) {
        try {
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("page", "" + page);
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
            commonParams.put("order_type", "" + type);
            RequestManager.getInstance().asyncRequest(activity, 12, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void submitRealName(Activity activity, String realName, String certNo, RequestManager.ResultCallback resultCallback) {
        try {
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("id_number", certNo);
            commonParams.put("real_name", realName);
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
            // The id number and real name are sent as given, with no checks on format or emptiness
            // here.
            RequestManager.getInstance().asyncRequest(activity, 10, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void fetchPage(Activity activity, int page, RequestManager.ResultCallback resultCallback) {
        try {
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("page", "" + page);
            commonParams.put("row", "20");
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
            RequestManager.getInstance().asyncRequest(activity, 14, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void queryPayVouchers(Activity activity, double paymentAmount, RequestManager.ResultCallback resultCallback) {
        try {
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            // A double concatenates with a decimal point, so 6 becomes "6.0" and 0.1 becomes
            // "0.1".
            commonParams.put("money", paymentAmount + "");
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
            RequestManager.getInstance().asyncRequest(activity, 26, commonParams, resultCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void queryMessages(Activity activity, int page, RequestManager.ResultCallback callback) {
        try {
            HashMap<String, String> commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("page", "" + page);
            commonParams.put("row", "20");
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
            RequestManager.getInstance().asyncRequest(activity, 19, commonParams, callback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * 构建签名后的角色相关url
     *
     * @param url
     */
    public String buildSignedUrl(String url) {
        // With role info, the query holds only the role fields plus a fresh time and none of the
        // common params; without it, the common params are sent with the five role fields empty
        // and the current user id.
        HashMap<String, String> commonParams = null;
        if (roleInfo != null) {
            commonParams = new HashMap<String, String>();
            // Copying keeps the added time out of roleInfo itself.
            commonParams.putAll(roleInfo);
            commonParams.put("time", System.currentTimeMillis() / 1000 + "");
        } else {
            commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("role_id", "");
            commonParams.put("role_name", "");
            commonParams.put("role_level", "");
            commonParams.put("server_id", "");
            commonParams.put("server_name", "");
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
        }
        String query = RequestManager.getInstance().buildSignedQuery(commonParams);
        // The url is joined with "?", so a url that already has a query ends up with a second "?".
        return url + "?" + query;
    }

    /**
     * 构建角色信息上报地址
     *
     * @return
     */
    public String buildRoleInfoUrl() {
        HashMap<String, String> commonParams = null;
        // Follows the same parameter rules as buildSignedUrl, with the base address taken from
        // UrlConfig.
        if (roleInfo != null) {
            commonParams = new HashMap<String, String>();
            commonParams.putAll(roleInfo);
            commonParams.put("time", System.currentTimeMillis() / 1000 + "");
        } else {
            commonParams = RequestManager.getInstance().buildCommonParams();
            commonParams.put("role_id", "");
            commonParams.put("role_name", "");
            commonParams.put("role_level", "");
            commonParams.put("server_id", "");
            commonParams.put("server_name", "");
            commonParams.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
        }
        String query = RequestManager.getInstance().buildSignedQuery(commonParams);
        return UrlConfig.getInstance().getUrl(13) + "?" + query;
    }

    /**
     * 清空角色信息
     */
    public void clearRoleInfo() {
        LogUtil.logger.warning("clearRoleInfo,清空角色信息，取消定时任务");
        if (roleInfo != null) {
            // With roleInfo null, KeepAliveTask skips reporting if it still runs.
            roleInfo = null;
        }
        if (keepAliveTimer != null) {
            // A cancelled java.util.Timer cannot schedule tasks again, so the field is cleared and
            // a new Timer is needed before reporting resumes.
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    public final void keepAlive() {
        try {
            LogUtil.logger.info("keepAlive---------");
            // Resetting first restarts the five-minute count in KeepAliveTask whether or not the
            // request succeeds.
            idleMillis = 0;
            // Unlike the URL builders, this writes time straight into roleInfo, so the shared map
            // keeps the latest heartbeat time; a null roleInfo throws here and is only logged.
            roleInfo.put("time", System.currentTimeMillis() / 1000 + "");
            // roleInfo itself is passed as the request parameters, and both outcomes are only
            // logged.
            RequestManager.getInstance().asyncRequest(null, 6, roleInfo, new RequestManager.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.logger.info("submitRoleInfo>>>onSuccess=" + result);
                }

                @Override
                public void onError(String error) {
                    LogUtil.logger.info("submitRoleInfo>>>onFail=" + error);
                }
            });
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
