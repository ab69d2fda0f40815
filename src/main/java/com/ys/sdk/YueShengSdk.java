/*
 * Acts as a process-wide facade that a host game drives through its lifecycle. Application attach
 * loads the packaged configuration and the log level, application create loads a native library
 * and starts data collection, and init then initSdk obtain an oaid, request the phone-state
 * permission, gather device identifiers into RequestManager and send the init request.
 * onSdkInitFinish records the init response and sets the sdkInited flag that login depends on.
 * Login, pay, user center and agreement screens are opened as activities or fragments, gated on
 * sdkInited and userInfo. State is shared through public fields of the singleton that other
 * classes read and write, and the floating window is added in onResume and removed in onPause or
 * logout.
 */
package com.ys.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ys.sdk.channel2.CollectionManager;
import com.ys.sdk.channel.RedPacketUtil;
import com.ys.sdk.common.YsSdkEventListener;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkInitCallback;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.KeepAliveTask;
import com.ys.sdk.param.RedDotBean;
import com.ys.sdk.param.ConfigMap;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.util.AddictionTimer;
import com.ys.sdk.util.FloatViewRemover;
import com.ys.sdk.util.FloatWindow;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.OaidHelper;
import com.ys.sdk.util.OaidInitializer;
import com.ys.sdk.util.PermissionManager;
import com.ys.sdk.util.SimulatorDetector;
import com.ys.sdk.util.SystemPropertiesUtil;
import com.ys.sdk.util.ThreadPools;
import com.ys.sdk.util.UrlConfig;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.panel.ExitDialog;
import com.ys.sdk.panel.TipDialog;
import com.ys.sdk.panel.TipTimer;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.task.DebugToastTask;
import com.ys.sdk.task.RedDotCallback;
import com.ys.sdk.callback.CallbackListener;
import com.ys.sdk.order.OrderCheckTask;
import com.ys.sdk.order.OrderChecker;
import com.ys.sdk.order.OrderDao;
import com.ys.sdk.model.YsPaymentInfo;
import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.model.YsUser;
import com.ys.sdk.ui.activity.YsActivity;
import com.ys.sdk.ui.activity.YsUserCenterActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

public class YueShengSdk {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed object.
     */
    public static volatile YueShengSdk instance;
    public YsSdkEventListener eventListener;
    public UserInfo userInfo;
    /**
     * Set true only when the init response carries activity_state 1; no method here resets it to
     * false.
     */
    public boolean mActivityOpen;
    /**
     * Becomes true only inside a successful onSdkInitFinish. login refuses to run until it is set,
     * and a repeated initWithPhonePermission replays initResult instead of sending a new request.
     */
    public boolean sdkInited;
    public String serviceQq;
    public boolean regToLogin;
    /**
     * Taken from open_quick_register in the init response; at login, with no saved account, it
     * selects view type 25 instead of 2.
     */
    public boolean quickRegister;
    public boolean debugMode;
    public Activity activity;
    /**
     * The constructor default of 1 does not survive initSdkParams, which writes 0 when YsChannelId
     * is missing or not a number.
     */
    public int channelId;
    public String oaid;
    public String appKey;
    public String appId;
    /**
     * Stays null until a successful init response with a pay_type_list has been parsed.
     */
    public List<Integer> payTypeList;
    /**
     * Stored by pay just before view type 14 is opened, so that screen can read the order through
     * getPaymentInfo.
     */
    public YsPaymentInfo paymentInfo;
    /**
     * Holds the unread counters; countNum is the total that isShowRedDot tests, and the cut
     * methods lower it together with the matching per-kind count.
     */
    public RedDotBean redDotBean;
    public ConfigMap sdkParams;
    public String webTitle;
    public String webUrl;
    /**
     * Raw JSON text of the last successful init response, kept so a repeat init can be answered
     * without a network call.
     */
    public String initResult;
    public FloatWindow floatWindowUtil;
    /**
     * Cleared at the start of every login flow, so each login screen starts with the agreement
     * unticked.
     */
    public boolean userAgreed = false;

    public YueShengSdk() {
        this.channelId = 1;
        this.appKey = "";
        this.appId = "";
        this.oaid = "";
        this.mActivityOpen = false;
        this.sdkInited = false;
        this.serviceQq = "";
        this.regToLogin = false;
        this.quickRegister = false;
        this.debugMode = false;
        // Starts as an empty ConfigMap until initSdkParams replaces it with the loaded game
        // configuration.
        this.sdkParams = new ConfigMap();
        this.floatWindowUtil = new FloatWindow();
        this.logWarning("sdk更新日期：2025-02-21");
        this.logWarning("sdk版本：3.6.3");
    }

    /**
     * Static setter that returns the value it stored; the login permission callback uses it to
     * clear the flag.
     */
    public static boolean setUserAgreedFlag(YueShengSdk sdk, boolean agreed) {
        sdk.userAgreed = agreed;
        return agreed;
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing threads from each building an instance.
     */
    public static YueShengSdk getInstance() {
        if (instance == null) {
            synchronized (YueShengSdk.class) {
                if (instance == null) {
                    instance = new YueShengSdk();
                }
            }
        }

        return instance;
    }

    /**
     * Turns on debug logging when either the config entry matches a fixed value or a system
     * property, read by reflection, equals a fixed string. debugMode is only ever raised here,
     * never lowered, so a second call cannot switch it off. The logger then accepts everything in
     * debug mode and only warnings and above otherwise.
     */
    public final void configureLogLevel() {
        String propertyValue;
        if ("55C614F3BCC431FFE3D5821A90437903".equals(this.sdkParams.getString("AD42F6697B035B7580E4FEF93BE20B4D"))) {
            this.debugMode = true;
        } else {
            // The reflective getter can be null if it could not be resolved; the property is then
            // treated as empty and debug mode stays off.
            Method getMethod = SystemPropertiesUtil.systemPropertiesGet;
            Object result = null;
            if (getMethod != null) {
                try {
                    // Invoked with a null receiver because the target is static; the empty default
                    // is returned when the property is unset.
                    result = getMethod.invoke(null, "debug.nice.apologize", "");
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }

            propertyValue = "";
            if (result != null) {
                try {
                    // The cast sits inside its own try so a result that is not a String leaves
                    // propertyValue empty instead of aborting the method.
                    propertyValue = (String) result;
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }

            if ("are_you_ok".equals(propertyValue)) {
                this.debugMode = true;
            }
        }

        if (this.debugMode) {
            LogUtil.logger.setLevel(Level.ALL);
        } else {
            LogUtil.logger.setLevel(Level.WARNING);
        }

    }

    /**
     * Runs the identifier-gathering and init request only once per successful init. The permission
     * callback continues whether or not the permission was granted; a denial only means the device
     * id comes back empty.
     */
    public final void initWithPhonePermission() {
        try {
            if (!this.sdkInited) {
                this.logWarning("startInitSdk");
                PermissionManager.getInstance().requestPermission(this.activity, "android.permission.READ_PHONE_STATE", new PermissionManager.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        YueShengSdk.this.logInfo("reqPhoneState======" + granted);
                        RequestManager requestManager = RequestManager.getInstance();
                        Context context = YueShengSdk.this.activity;
                        String androidId = "";
                        try {
                            // Any failure while reading the Android id leaves it empty and the
                            // method carries on.
                            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                        requestManager.androidId = androidId;
                        String imei;
                        try {
                            if (!PermissionManager.getInstance().hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                                LogUtil.logger.warning("getDeviceId error===no READ_PHONE_STATE permission==");
                                imei = "";
                            } else if (Build.VERSION.SDK_INT < 29) {
                                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                                if (telephonyManager != null) {
                                    imei = telephonyManager.getDeviceId();
                                } else {
                                    imei = "";
                                }
                            } else {
                                imei = "";
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e);
                            imei = "";
                        }
                        requestManager.imei = imei;
                        // The oaid is preferred as the device id, and the Android id is used only
                        // when the oaid is empty.
                        String currentOaid = YueShengSdk.getInstance().getOaid();
                        requestManager.oaid = currentOaid;
                        requestManager.mDeviceId = currentOaid;
                        if (TextUtils.isEmpty(currentOaid)) {
                            requestManager.mDeviceId = requestManager.androidId;
                            LogUtil.logger.warning("mDeviceId==androidId=" + requestManager.mDeviceId);
                        } else {
                            LogUtil.logger.warning("mDeviceId==oaid=" + requestManager.mDeviceId);
                        }
                        // Builds a stable device UUID from string hashes: the high half is
                        // androidId.hashCode() and the low half is mDeviceId.hashCode() shifted up
                        // 32 bits, ORed with oaid.hashCode(). For example, if all three strings
                        // are "a" (hash 97), the result is 00000000-0000-0061-0000-006100000061.
                        // The same identifiers always give the same string across runs.
                        requestManager.mDeviceUuid = new UUID(requestManager.androidId.hashCode(), (long) requestManager.mDeviceId.hashCode() << 32 | requestManager.oaid.hashCode()).toString();
                        LogUtil.logger.warning("mDeviceUuid====" + requestManager.mDeviceUuid);
                        // The channel tag is read from the context and also parsed into a number,
                        // which travels as tag3 next to the raw tag in tag1.
                        String channelTag = SdkHelper.getChannelTag(context);
                        int tagId = SdkHelper.parseChannelId(channelTag);
                        requestManager.extraParams.put("app_id", YueShengSdk.getInstance().getAppId());
                        requestManager.extraParams.put("tag1", channelTag);
                        requestManager.extraParams.put("tag2", YueShengSdk.getInstance().getAppId());
                        requestManager.extraParams.put("tag3", "" + tagId);
                        requestManager.extraParams.put("tag4", "");
                        // Starts as "0"; onSdkInitFinish may later overwrite it with "1" when the
                        // simulator check is enabled and the device is detected as one.
                        requestManager.extraParams.put("is_simulator", "0");
                        requestManager.extraParams.put("device", requestManager.mDeviceUuid);
                        requestManager.extraParams.put("ver", "1");
                        RoleReporter roleReporter = RoleReporter.getInstance();
                        Activity currentActivity = YueShengSdk.this.activity;
                        try {
                            // The role reporter is initialized before the init request is built.
                            // The request is type 1, carries the common parameters plus package
                            // and version details, and is handed to SdkInitCallback with the same
                            // reporter and activity.
                            roleReporter.init(currentActivity);
                            HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                            params.put("os", "Android");
                            params.put("pkg_name", currentActivity.getPackageName());
                            params.put("pkg_ver", "" + SdkHelper.getVersionCode(currentActivity));
                            params.put("sdk_ver", "3.6.3");
                            LogUtil.logger.warning("SdkManager---sdk init");
                            RequestManager.getInstance().asyncRequest(null, 1, params, new SdkInitCallback(roleReporter, currentActivity));
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                        // Runs even when building or sending the init request threw, because that
                        // failure is caught above.
                        CollectionManager.getInstance().initWithActivity(YueShengSdk.this.activity, YueShengSdk.this.sdkParams);
                    }
                });
            } else {
                this.logWarning("sdk已经初始化过啦");
                // Replays the cached response as a success, which re-parses it, fires initSuccess
                // again and repeats the stored-order check.
                this.onSdkInitFinish(true, this.initResult);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * Does nothing unless the given activity implements CallbackListener, so calls from any other
     * activity are silently dropped.
     */
    public void changeFragment(Activity activity, int fragmentType, boolean isReplace) {
        CallbackListener listener = activity != null && activity instanceof CallbackListener ? (CallbackListener) activity : null;
        if (listener != null) {
            LogUtil.logger.info("UIManager==changeFragment==fragmentType=" + fragmentType + "===isReplace=" + isReplace);
            listener.onProgress(fragmentType, isReplace);
        }

    }

    /**
     * An empty tag is ignored. Otherwise tag1 and its parsed tag3 are updated together, and the
     * updated extra parameters are passed to RedPacketUtil so it works with the new tags.
     */
    public void changeTag1(String tag1) {
        try {
            if (!TextUtils.isEmpty(tag1)) {
                LogUtil.logger.info("changeTag1=修改tag1==" + tag1);
                RequestManager.getInstance().addParam("tag1", tag1);
                int tagId = SdkHelper.parseChannelId(tag1);
                RequestManager.getInstance().addParam("tag3", "" + tagId);
                RedPacketUtil.setRedPacketBaseMap(RequestManager.getInstance().extraParams);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    public void changeUserAgreed() {
        // Flips the flag rather than setting it, so two calls restore the original value.
        this.userAgreed = !this.userAgreed;
    }

    /**
     * Lowers the gift count and the total only while the gift count is positive, which keeps
     * countNum in step. For example, gifts 1 and total 3 become 0 and 2, and a further call
     * changes nothing.
     */
    public void cutGiftNum() {
        if (this.redDotBean != null) {
            int giftNum = this.redDotBean.giftNum;
            if (giftNum > 0) {
                --this.redDotBean.giftNum;
                --this.redDotBean.countNum;
            }
        }

    }

    /**
     * Same rule as cutGiftNum, applied to the notice count.
     */
    public void cutNoticeNum() {
        if (this.redDotBean != null) {
            int noticeNum = this.redDotBean.noticeNum;
            if (noticeNum > 0) {
                --this.redDotBean.noticeNum;
                --this.redDotBean.countNum;
            }
        }

    }

    /**
     * Same rule as cutGiftNum, applied to the coupon count.
     */
    public void cutVouchersNum() {
        if (this.redDotBean != null) {
            int couponNum = this.redDotBean.couponNum;
            if (couponNum > 0) {
                --this.redDotBean.couponNum;
                --this.redDotBean.countNum;
            }
        }

    }

    public void exit() {
        if (this.activity != null) {
            ExitDialog exitDialog = new ExitDialog(this.activity);
            // ExitDialog may leave its dialog null, in which case nothing is shown.
            if (exitDialog.dialog != null) {
                exitDialog.dialog.show();
            }
        }

    }

    public void exitGame() {
        // Collection is told about the activity's destruction before the game's exit callback
        // runs.
        CollectionManager.getInstance().onActivityDestroy(this.activity);
        if (this.eventListener != null) {
            this.eventListener.exit();
        }

    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Builds the agreement or privacy page URL from base URL 30. The ad_type value is taken from
     * the first non-empty ad key in a fixed order: TT_AppId gives 1, GDT_SetID 2, Gism_AppId 3 and
     * KS_AppId 4, otherwise 0. For example, channel 5, app "100", isAgreement false and only
     * GDT_SetID set give base + "privacy?channel_id=5&app_id=100&ad_type=2".
     */
    public String getAgreementUrl(boolean isAgreement) {
        String page = isAgreement ? "agreement" : "privacy";
        StringBuilder urlBuilder = new StringBuilder().append(UrlConfig.getInstance().getUrl(30)).append(page).append("?channel_id=")
                .append(this.getChannelId()).append("&app_id=").append(this.getAppId()).append("&ad_type=");
        int adType = 0;
        try {
            ConfigMap params = this.sdkParams;
            if (params != null) {
                if (!TextUtils.isEmpty(params.getString("TT_AppId"))) {
                    adType = 1;
                } else if (!TextUtils.isEmpty(this.sdkParams.getString("GDT_SetID"))) {
                    adType = 2;
                } else if (!TextUtils.isEmpty(this.sdkParams.getString("Gism_AppId"))) {
                    adType = 3;
                } else if (!TextUtils.isEmpty(this.sdkParams.getString("KS_AppId"))) {
                    adType = 4;
                }
            }
        } catch (Exception e) {
            // A lookup failure keeps whatever adType had reached, so the URL is still returned.
            LogUtil.logError(e);
        }
        return urlBuilder.append(adType).toString();
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public String getCurrentUserId() {
        // Returns an empty id when nobody is logged in.
        return this.userInfo != null ? this.userInfo.userId : "";
    }

    public String getOaid() {
        return this.oaid;
    }

    public List<Integer> getPayList() {
        return this.payTypeList;
    }

    public YsPaymentInfo getPaymentInfo() {
        return this.paymentInfo;
    }

    public RedDotBean getRedDotBean() {
        return this.redDotBean;
    }

    public ConfigMap getSdkParams() {
        return this.sdkParams;
    }

    public String getServiceQq() {
        return this.serviceQq;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public String getWeb_title() {
        return this.webTitle;
    }

    public String getWeb_url() {
        return this.webUrl;
    }

    public FloatWindow getmFloatWindowUtil() {
        // Recreates the helper if it was cleared, so callers never get null.
        if (this.floatWindowUtil == null) {
            this.floatWindowUtil = new FloatWindow();
        }

        return this.floatWindowUtil;
    }

    public boolean hasUserLogined() {
        // Login state is simply whether userInfo is set; logout clears it.
        return this.userInfo != null;
    }

    /**
     * The activity must be stored before initSdk runs, because both the oaid path and the
     * permission request use it.
     */
    public void init(Activity activity, YsSdkEventListener listener) {
        this.eventListener = listener;
        this.activity = activity;
        this.initSdk();
    }

    /**
     * With no oaid yet, the oaid is fetched asynchronously and initWithPhonePermission is not
     * called here; only when an oaid is already known does initialization go straight on to the
     * permission request. In debug mode a diagnostic toast is posted on the UI thread first.
     */
    public void initSdk() {
        this.logWarning("初始化sdk");
        if (this.debugMode && this.activity != null) {
            this.activity.runOnUiThread(new DebugToastTask(this));
        }

        if (TextUtils.isEmpty(this.oaid)) {
            OaidHelper oaidHelper = OaidHelper.getInstance();
            Activity currentActivity = this.activity;
            OaidHelper.OaidCallback callback = new OaidHelper.OaidCallback() {
                @Override
                public void onSuccess(final String oaidValue) {
                    YueShengSdk.this.logInfo("oaid=====" + oaidValue);
                    if (YueShengSdk.this.activity != null) {
                        YueShengSdk.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper toastHelper = new ToastHelper(YueShengSdk.this.activity);
                                toastHelper.showMessage("oaid :" + oaidValue, true);
                            }
                        });
                    }
                    YueShengSdk.this.setOaid(oaidValue);
                    YueShengSdk.this.initWithPhonePermission();
                }

                @Override
                public void onFail(String msg) {
                    YueShengSdk.this.logInfo("oaid fail=====" + msg);
                    YueShengSdk.this.initWithPhonePermission();
                }
            };
            oaidHelper.logInfo("getOaid=====" + callback);
            try {
                // If the oaid library is not yet initialized, it is initialized first, with
                // OaidInitializer carrying the callback. If that throws, the oaid is requested
                // directly as a fallback.
                if (!oaidHelper.ready) {
                    oaidHelper.logInfo("getOaid====sdk还没初始化，先初始化一下sdk");
                    SdkHelper.initOaidSdk(currentActivity, new OaidInitializer(oaidHelper, callback, currentActivity));
                } else {
                    oaidHelper.requestOaid(callback);
                }
            } catch (Exception e) {
                LogUtil.logError(e);
                oaidHelper.requestOaid(callback);
            }
        } else {
            this.initWithPhonePermission();
        }

    }

    /**
     * Loads the packaged game configuration and takes the app id, key and channel from it. A
     * missing or non-numeric YsChannelId, such as "abc", is caught and leaves the channel at 0.
     * configureLogLevel runs last because it reads the freshly loaded parameters.
     */
    public void initSdkParams(Context context) {
        try {
            LogUtil.logger.warning("initSdkParams=====");
            this.sdkParams = ViewUtils.loadGameConfig(context);
            this.appId = this.sdkParams.getString("YsAppId");
            this.appKey = this.sdkParams.getString("YsAppKey");
            int channel = 0;

            try {
                String channelText = this.sdkParams.getString("YsChannelId");
                if (!TextUtils.isEmpty(channelText)) {
                    channel = Integer.parseInt(channelText);
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }

            this.channelId = channel;
            this.configureLogLevel();
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    public boolean isActivityOpen() {
        return this.mActivityOpen;
    }

    public boolean isRegToLogin() {
        return this.regToLogin;
    }

    public boolean isShowRedDot() {
        // The red dot shows only while the total count is positive, not when only a per-kind count
        // is.
        return this.redDotBean != null && this.redDotBean.countNum > 0;
    }

    public boolean isUserAgreed() {
        return this.userAgreed;
    }

    /**
     * Opens YsActivity with the given ViewType extra; the values used in this class are 2, 11 and
     * 25 for login and 14 for pay. Nothing happens without an activity.
     */
    public void jumpActivity(int viewType) {
        try {
            if (this.activity == null) {
                return;
            }

            Intent intent = new Intent(this.activity, YsActivity.class);
            intent.putExtra("ViewType", viewType);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    public void logInfo(String message) {
        LogUtil.logger.info(message);
    }

    public void logWarning(String message) {
        LogUtil.logger.warning(message);
    }

    /**
     * Requires a finished init and an activity. The storage-permission result is only logged and
     * never blocks the flow. A saved account opens view 11 when auto-login is enabled and 2
     * otherwise. With no account, quick register opens view 25, and in every other case view 2
     * opens.
     */
    public void login() {
        if (this.sdkInited && this.activity != null) {
            PermissionManager.getInstance().requestPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionManager.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    YueShengSdk.this.logInfo("reqExternalStorage===" + granted);
                    LogUtil.logger.info("登录时设置未勾选用户协议");
                    YueShengSdk.setUserAgreedFlag(YueShengSdk.this, false);
                    int viewType = 2;
                    if (AccountDb.getInstance(YueShengSdk.this.activity).hasAccount()) {
                        if (SdkHelper.isAutoLogin(YueShengSdk.this.activity)) {
                            viewType = 11;
                        } else {
                            viewType = 2;
                        }
                    } else if (YueShengSdk.this.quickRegister) {
                        LogUtil.logger.warning("开启一键注册");
                        viewType = 25;
                    }

                    YueShengSdk.this.jumpActivity(viewType);
                }
            });
        } else {
            // The failure is reported and shown before init is retried, and the login itself is
            // not retried afterwards; the game has to call login again.
            this.onLoginFail("sdk 未初始化");
            (new ToastHelper(this.activity)).showMessage("sdk 未初始化", true);
            this.initSdk();
        }
    }

    /**
     * Only acts when a user is logged in. It stops the anti-addiction timer, clears the user,
     * removes the floating view on the UI thread if one exists, then runs the shared logout steps.
     */
    public void logout() {
        if (this.hasUserLogined()) {
            AddictionTimer.stopTimer();
            this.userInfo = null;
            FloatWindow floatWindow = this.getmFloatWindowUtil();
            if (floatWindow.view != null) {
                getInstance().getActivity().runOnUiThread(new FloatViewRemover(floatWindow));
            }

            this.logoutSuccess();
        } else {
            this.logWarning("user not login");
        }

    }

    /**
     * Clears role and collection state, tells the game, and then resets tag1 to the package's
     * channel tag, so a tag set during the session through changeTag1 does not carry over to the
     * next user.
     */
    public void logoutSuccess() {
        RoleReporter.getInstance().clearRoleInfo();
        CollectionManager.getInstance().logout();
        if (this.eventListener != null) {
            this.eventListener.logoutSuccess();
        }

        if (this.activity != null) {
            String channelTag = SdkHelper.getChannelTag(this.activity);
            this.changeTag1(channelTag);
        }

    }

    public void onAntiAddictionTimeEnd() {
        this.logWarning("onAntiAddictionTimeEnd");

        try {
            // Dialog work is posted to the UI thread because this may be called from a timer
            // thread.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipDialog tipDialog = new TipDialog(YueShengSdk.this.activity);
                    String tips = YueShengSdk.this.userInfo.indulgeTips;
                    if (tipDialog.dialog != null) {
                        // The server's tip text replaces the dialog's default message only when it
                        // is non-empty.
                        if (!TextUtils.isEmpty(tips)) {
                            tipDialog.messageView.setText(tips);
                        }

                        tipDialog.dialog.show();
                    }

                    // The timer is built with 5000 ms and 1000 ms and started even when the dialog
                    // could not be created.
                    TipTimer tipTimer = new TipTimer(tipDialog, 5000L, 1000L);
                    tipTimer.start();
                }
            });
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    public void onLoginFail(String message) {
        if (this.eventListener != null) {
            this.eventListener.loginFail(message);
        }

    }

    /**
     * The game is told first, and then the red-dot counts are fetched with request type 27 for the
     * current user. The user id comes from userInfo, so setUserInfo must run before this, or an
     * empty id is sent.
     */
    public void onLoginSuccess(YsUser user) {
        this.logWarning("登录成功");
        if (this.eventListener != null) {
            this.eventListener.loginSuccess(user);
        }

        RoleReporter.getInstance();
        Activity currentActivity = this.activity;
        RedDotCallback redDotCallback = new RedDotCallback(this);
        try {
            HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
            params.put("user_id", getInstance().getCurrentUserId());
            RequestManager.getInstance().asyncRequest(currentActivity, 27, params, redDotCallback);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void onPause() {
        this.logWarning("onPause");
        if (this.activity != null) {
            // The floating view is removed on the UI thread, and only if it was created.
            FloatWindow floatWindow = this.getmFloatWindowUtil();
            if (floatWindow.view != null) {
                getInstance().getActivity().runOnUiThread(new FloatViewRemover(floatWindow));
            }

            CollectionManager.getInstance().onActivityPause(this.activity);
        }

    }

    /**
     * Earliest hook in the process; configuration must be loaded here because onProxyCreate and
     * initialization read sdkParams.
     */
    public void onProxyAttachBaseContext(Application application, Context context) {
        this.logWarning("onProxyAttachBaseContext");
        this.initSdkParams(context);
    }

    public void onProxyCreate(Application application) {
        this.logWarning("onProxyCreate");
        OaidHelper oaidHelper = OaidHelper.getInstance();
        try {
            // The libraryLoaded flag keeps the native library from loading twice. Throwable is
            // caught because a failed load raises an Error, not an Exception, and the flag then
            // stays false.
            if (!oaidHelper.libraryLoaded) {
                oaidHelper.logInfo("loadLibrary=======");
                System.loadLibrary("msaoaidsec");
                oaidHelper.libraryLoaded = true;
            }
        } catch (Throwable e) {
            LogUtil.logError(e);
            oaidHelper.logInfo("loadLibrary fail===" + e.getLocalizedMessage());
        }
        oaidHelper.logInfo("loadLibrary======finish=" + oaidHelper.libraryLoaded);
        // Relies on onProxyAttachBaseContext having already filled sdkParams.
        CollectionManager.getInstance().initWithApplication(application, this.sdkParams);
    }

    /**
     * The floating window is added only when dismissed is set and a user is logged in. dismissed is
     * cleared right after the add, so repeated resumes do not add the view a second time.
     * CollectionManager is then notified through its onActivityResume method.
     */
    public void onResume() {
        this.logWarning("onResume");
        if (this.activity != null) {
            FloatWindow floatWindow = this.getmFloatWindowUtil();
            Activity currentActivity = this.activity;
            try {
                if (!floatWindow.dismissed) {
                    LogUtil.logger.warning("view is already added here");
                } else if (!getInstance().hasUserLogined()) {
                    LogUtil.logger.warning("please login first");
                } else {
                    if (floatWindow.view == null) {
                        floatWindow.initWindow(currentActivity);
                    }
                    floatWindow.view.setParams(floatWindow.layoutParams);
                    floatWindow.view.setIsShowing(true);
                    floatWindow.dismissed = false;
                    floatWindow.updateRedDot();
                    floatWindow.windowManager.addView(floatWindow.view, floatWindow.layoutParams);
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
            CollectionManager.getInstance().onActivityResume(this.activity);
        }

    }

    /**
     * Parses the init response on success. Any parse error skips the fields that follow it but
     * still caches the result and marks init done. For example, a response without pay_type_list
     * throws at getJSONArray, so mActivityOpen is updated while serviceQq, quickRegister and the
     * simulator check are not, and sdkInited still becomes true.
     */
    public void onSdkInitFinish(boolean success, String result) {
        int defaultQuickRegister = 0;
        if (success) {
            try {
                JSONObject json = new JSONObject(result);
                int value = json.optInt("id_auth");
                if (json.optInt("activity_state") == 1) {
                    this.mActivityOpen = true;
                }

                this.payTypeList = new ArrayList<>();
                JSONArray payTypes = json.getJSONArray("pay_type_list");

                for (int index = 0; index < payTypes.length(); ++index) {
                    this.payTypeList.add(payTypes.getInt(index));
                }

                this.serviceQq = json.optString("service_qq");
                // A missing key defaults to 0, which turns quick register off.
                value = json.optInt("open_quick_register", defaultQuickRegister);
                if (value == 1) {
                    this.quickRegister = true;
                } else {
                    this.quickRegister = false;
                }

                // A missing key defaults to 3, so the simulator check runs only when the server
                // sends exactly 1. An oaid longer than six characters counts as proof of a real
                // device and skips detection.
                value = json.optInt("simulator_switch", 3);
                if (value == 1) {
                    boolean oaidEmpty = TextUtils.isEmpty(this.oaid);
                    if (!oaidEmpty && this.oaid.length() > 6) {
                        LogUtil.logger.warning("模拟器检测,存在oaid为真机===" + this.oaid);
                    } else {
                        SimulatorDetector detector = new SimulatorDetector();
                        boolean isSimulator = detector.isSimulator(this.activity);
                        LogUtil.logger.warning("模拟器检测结果为===" + isSimulator);
                        if (isSimulator) {
                            RequestManager.getInstance().addParam("is_simulator", "1");
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }

            this.initResult = result;
            this.sdkInited = true;
        }

        // The game hears about both outcomes; on failure the result text is passed on as the
        // message and sdkInited stays false.
        if (this.eventListener != null) {
            if (success) {
                this.eventListener.initSuccess();
            } else {
                this.eventListener.initFail(result);
            }
        }

        // Order checking runs whether init succeeded or failed. The config flag is stored on
        // OrderChecker, and when it is set, every stored order is queued on the thread pool as its
        // own OrderCheckTask. Null entries are skipped, and an empty or null list is only logged.
        ConfigMap params = this.sdkParams;
        if (params != null) {
            boolean checkOrder = params.getBoolean("Ys_Check_Order");
            OrderChecker orderChecker = OrderChecker.getInstance();
            orderChecker.checking = checkOrder;
            if (checkOrder) {
                orderChecker.log("开启订单查询");
                orderChecker.log("查询所有订单");
                try {
                    List<OrderDao.OrderRecord> orders = OrderDao.getInstance().queryPendingOrders();
                    if (orders != null && !orders.isEmpty()) {
                        for (OrderDao.OrderRecord order : orders) {
                            if (order != null) {
                                orderChecker.log("checkAllOrder---------开始查询订单：" + order);
                                String orderId = order.orderId;
                                if (orderChecker.checking) {
                                    ThreadPools.executor.execute(new OrderCheckTask(orderChecker, orderId));
                                    continue;
                                }
                                orderChecker.log("no need to checkOrder");
                            }
                        }
                    } else {
                        orderChecker.log("checkAllOrder---------没有订单需要查询");
                    }
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }

            this.logWarning("订单状态查询===" + checkOrder);
        }

    }

    /**
     * Persists the agreement in shared preferences only; the in-memory userAgreed flag is left
     * unchanged.
     */
    public void onUserAgreed() {
        try {
            SdkHelper.putSharedPreference(this.activity, "has_agree_agreement", true);
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * Without a logged-in user only a toast is shown; the game gets no failure callback.
     */
    public void pay(YsPaymentInfo paymentInfo) {
        if (this.hasUserLogined()) {
            this.paymentInfo = paymentInfo;
            this.jumpActivity(14);
        } else {
            (new ToastHelper(this.activity)).showMessage("请先登录账号", false);
        }

    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setRedDotBean(RedDotBean redDotBean) {
        this.redDotBean = redDotBean;
    }

    public void setRegToLogin(boolean regToLogin) {
        this.regToLogin = regToLogin;
    }

    public void setUserAgreed(boolean userAgreed) {
        this.userAgreed = userAgreed;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setWeb_title(String webTitle) {
        this.webTitle = webTitle;
    }

    public void setWeb_url(String webUrl) {
        this.webUrl = webUrl;
    }

    public void showAgreement(Activity activity, boolean isAgreement) {
        // webUrl is set before the fragment switch so the fragment that opens can read it through
        // getWeb_url.
        this.webUrl = this.getAgreementUrl(isAgreement);
        int fragmentType = 1;
        this.changeFragment(activity, fragmentType, false);
    }

    public void showUserCenter() {
        if (this.activity != null) {
            Intent intent = new Intent(this.activity, YsUserCenterActivity.class);
            this.activity.startActivity(intent);
        }

    }

    /**
     * Only for logged-in users. The role parameters and a heartbeat Timer are each created once
     * and then reused. The timer runs KeepAliveTask every 60 s after a first delay of 60 s. Each
     * call overwrites the role fields, so the heartbeat always carries the latest role.
     */
    public void submitExtraData(YsRoleInfo roleInfo) {
        if (this.hasUserLogined()) {
            RoleReporter roleReporter = RoleReporter.getInstance();
            try {
                if (roleReporter.roleInfo == null) {
                    roleReporter.roleInfo = RequestManager.getInstance().buildCommonParams();
                }
                if (roleReporter.keepAliveTimer == null) {
                    LogUtil.logger.warning("初始化Timer，开启角色信息心跳");
                    roleReporter.keepAliveTimer = new Timer();
                    roleReporter.keepAliveTimer.schedule(new KeepAliveTask(roleReporter), 60000L, 60000L);
                }
                roleReporter.roleInfo.put("role_id", roleInfo.getRoleId());
                roleReporter.roleInfo.put("role_name", roleInfo.getRoleName());
                roleReporter.roleInfo.put("role_level", "" + roleInfo.getRoleLevel());
                roleReporter.roleInfo.put("server_id", roleInfo.getServerId());
                roleReporter.roleInfo.put("server_name", roleInfo.getSeverName());
                roleReporter.roleInfo.put("user_id", getInstance().getCurrentUserId());
                // Scenes 2 and 3 are reported immediately
                if (roleInfo.getScene_Id() == YsRoleInfo.SCENE_CREATE_ROLE || roleInfo.getScene_Id() == YsRoleInfo.SCENE_ENTER_GAME) {
                    roleReporter.keepAlive();
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
            // Sits outside the try, so the role is still passed to collection when building or
            // reporting the role parameters failed.
            CollectionManager.getInstance().submitRoleInfo(roleInfo);
        } else {
            this.logWarning("user not login");
        }

    }
}
