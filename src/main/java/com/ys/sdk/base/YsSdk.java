/*
 * Acts as one shared entry point between the game and a channel SDK that is loaded by reflection,
 * and almost all setup waits until the user has agreed to the privacy policy. The application
 * proxy first calls onProxyAttachBaseContext, which copies packaged SdkParams into GameConfig and
 * restores the agreement flag. Only when the flag is true does it enable debug logging, create the
 * channel SDK and channel application, and then forward onProxyCreate. The game then calls init
 * with an activity and listener, which forwards onCreate, requests phone-state permission and runs
 * initSdk. Login, payment, role reports and activity lifecycle calls go to mChannelSdk, and
 * results return through onAuthFinish, onCreateOrderSuccess and onSdkLogout to the game's
 * ISdkEventListener.
 */
package com.ys.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.Toast;

import com.ys.sdk.base.common.IActivityCallback;
import com.ys.sdk.base.common.IApplicationListener;
import com.ys.sdk.base.common.IChannelSdk;
import com.ys.sdk.base.common.ISdkEventListener;
import com.ys.sdk.base.event.EventUtil;
import com.ys.sdk.base.event.IEventCallback;
import com.ys.sdk.base.event.RedPacketUtil;
import com.ys.sdk.base.manager.RequestManager;
import com.ys.sdk.base.manager.SdkManager;
import com.ys.sdk.base.model.GameConfig;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.model.UserInfo;
import com.ys.sdk.base.utils.AntiAddictionHelper;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.PermissionUtils;
import com.ys.sdk.base.utils.PropUtils;
import com.ys.sdk.base.utils.YsUtils;
import com.ys.sdk.base.view.LoadingDialog;

import java.util.HashMap;

/**
 * Implements IActivityCallback so the host activity can route its lifecycle events here; each one
 * is passed straight to mChannelSdk, or only logged when no channel SDK was loaded.
 */
public class YsSdk implements IActivityCallback {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile YsSdk instance;

    /**
     * isChannelSdk holds whatever the loaded channel SDK reports; when true, initialisation,
     * orders and role reports also go through SdkManager.
     */
    private boolean isDebug = false, isChannelSdk;
    /**
     * Gates nearly all initialisation. It is set from the config file, from the ys_private
     * preferences or by onUserAgreePrivate, and this class never sets it back to false.
     */
    private boolean hasUserAgreePrivate = false;

    /**
     * Assigned by init and used for dialogs, toasts and UI-thread posting; null until init runs.
     */
    private Activity mActivity;
    private Application mApplication;
    private Context mApplicationContext;

    private ISdkEventListener mSdkEventListener;
    private IApplicationListener mApplicationListener;
    private IChannelSdk mChannelSdk;
    private LoadingDialog mLoadingDialog;
    private SdkParams mSdkParams;
    private GameConfig mGameConfig;
    private UserInfo mUserInfo;
    private RoleInfo mRoleInfo;
    private String mSdkInitResult;
    /**
     * Stays empty until setOaid is called; this class only stores and returns it.
     */
    private String oaid = "";

    /**
     * The outer null check avoids locking once the instance exists; the inner one, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static YsSdk getInstance() {
        if (null == instance) {
            synchronized (YsSdk.class) {
                if (null == instance) {
                    instance = new YsSdk();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can still build separate instances besides the shared
     * one. GameConfig is created here so the getters below can read it before initGameConfig runs.
     */
    public YsSdk() {
        mGameConfig = new GameConfig();

        LogUtil.warning("当前SDK版本为：1.3.0");
        LogUtil.warning("更新时间：2025-03-27");
    }

    /**
     * 检测是否为调试模式
     */
    private void checkDebug() {
        // Debug turns on when a packaged parameter equals a fixed constant, or when a system
        // property equals a fixed marker, and the result configures LogUtil. This must run after
        // initGameConfig because it reads mSdkParams.
        if ("55C614F3BCC431FFE3D5821A90437903".equals(mSdkParams.getString("AD42F6697B035B7580E4FEF93BE20B4D"))) {
            isDebug = true;
        } else if ("are_you_ok".equals(PropUtils.getStringProp("debug.nice.apologize", ""))) {
            isDebug = true;
        }
        LogUtil.init(isDebug);
    }

    /**
     * 设置OAID
     * @param oaid
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * 隐藏dialog
     */
    private void dismissDialog() {
        // Posted to the UI thread because showDialog creates the dialog there. The null check
        // covers a dismiss that arrives before any dialog was shown. mActivity must already be set
        // by init.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取渠道ID
     *
     * @return 渠道ID，未配置时为0
     */
    public int getChannelId() {
        // The constructor always creates mGameConfig, so the value comes from YsChannelId once
        // initGameConfig has run.
        if (mGameConfig != null) {
            return mGameConfig.getChannelId();
        }
        return 0;
    }

    /**
     * 获取当前activity
     *
     * @return activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 获取当前Application
     *
     * @return application
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * 获取协议地址
     *
     * @param isAgreement true-用户协议 false-隐私协议
     * @return 对应的url地址
     */
    public String getAgreementUrl(boolean isAgreement) {
        // Picks the agreement or privacy path segment and appends the app and channel IDs read by
        // initGameConfig. Called before onProxyAttachBaseContext, it uses whatever GameConfig
        // holds by default.
        return "https://h5.game.example/m/"
                + (isAgreement ? "agreement" : "privacy")
                + "?app_id=" + mGameConfig.getAppId()
                + "&channel_id=" + mGameConfig.getChannelId();
    }

    /**
     * 获取游戏配置
     *
     * @return 游戏配置
     */
    public GameConfig getGameConfig() {
        return mGameConfig;
    }

    /**
     * 获取OAID
     *
     * @return OAID
     */
    public String getOaid() {
        return oaid;
    }

    /**
     * 获取角色信息
     *
     * @return RoleInfo
     */
    public RoleInfo getRoleInfo() {
        return mRoleInfo;
    }

    /**
     * 获取初始化结果
     *
     * @return 初始化结果字符串
     */
    public String getSdkInitResult() {
        return mSdkInitResult;
    }

    public void setSdkInitResult(String sdkInitResult) {
        mSdkInitResult = sdkInitResult;
    }

    /**
     * 获取SdkParams
     *
     * @return SdkParams
     */
    public SdkParams getSdkParams() {
        return mSdkParams;
    }

    /**
     * 获取子渠道ID
     *
     * @return 子渠道ID，未配置时为0
     */
    public int getSubId() {
        if (mGameConfig != null) {
            return mGameConfig.getSubId();
        }
        return 0;
    }

    /**
     * 获取用户信息
     *
     * @return UserInfo
     */
    public UserInfo getmUserInfo() {
        // Null until a successful onAuthFinish; cleared again by login and onSdkLogout.
        return mUserInfo;
    }

    /**
     * 初始化游戏数据
     *
     * @param applicationContext 上下文
     */
    private void initGameConfig(Context applicationContext) {
        // Reads the packaged params through YsUtils and copies the Ys keys into GameConfig. It
        // runs on every onProxyAttachBaseContext, including the rerun from onUserAgreePrivate, so
        // the values are simply read again.
        mSdkParams = YsUtils.getSdkParams(applicationContext);
        // 读取配置文件相关配置
        mGameConfig.setAppId(mSdkParams.getInt("YsAppId"));
        mGameConfig.setAppKey(mSdkParams.getString("YsAppKey"));
        mGameConfig.setChannelId(mSdkParams.getInt("YsChannelId"));
        mGameConfig.setSubId(mSdkParams.getInt("YsSubId"));
        mGameConfig.setLandscape(mSdkParams.getBoolean("YsIsLandscape"));

        // 检查配置文件（配置为true时默认用户已经同意了隐私）
        if (mSdkParams.getBoolean("YsUserAgreePrivate")) {
            hasUserAgreePrivate = true;
            LogUtil.warning("=========initGameConfig=====配置文件默认用户同意了隐私协议==");
        }
    }

    /**
     * 渠道包初始化application，通过反射
     */
    private void initChannelApplication() {
        try {
            // Loaded by name at runtime. If the class is missing, the exception is only logged and
            // mApplicationListener stays null, which the proxy callbacks check before use.
            Class<?> appClass = Class.forName("com.ys.sdk.channel.ChannelApplication");
            mApplicationListener = (IApplicationListener) appClass.newInstance();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 渠道包初始化SDK类，通过反射
     */
    private void initChannelSdk() {
        try {
            // Loaded by name in the same way, and isChannelSdk is read from the new object. On
            // failure mChannelSdk stays null, every forwarding method here then only logs, and
            // onSdkInitFail reaches the game only if a listener is already set.
            Class<?> sdkClass = Class.forName("com.ys.sdk.channel.ChannelSdk");
            mChannelSdk = (IChannelSdk) sdkClass.newInstance();
            isChannelSdk = mChannelSdk.isChannelSdk();
        } catch (Exception e) {
            LogUtil.exception(e);
            onSdkInitFail("sdk init fail");
        }
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        // Order: the base request map from the activity, then SdkManager (only for channel-SDK
        // packages), then the channel SDK with the raw packaged params.
        RequestManager.getInstance().initBaseRequestMap(mActivity);

        if (isChannelSdk) {
            initAnySdk();
        }

        if (mChannelSdk == null) {
            LogUtil.warning("The channel sdk init fail");
            onSdkInitFail("sdk init fail");
        } else {
            mChannelSdk.init(mActivity, mSdkParams);
        }
    }

    /**
     * 展示调试模式弹窗
     */
    private void showDebug() {
        // The toast appears only in debug mode and only while an activity from init is still
        // alive; any exception from showing it is logged, not thrown.
        if (isDebug && mActivity != null && !mActivity.isFinishing()) {
            try {
                // On the thread whose id is 1 the toast is shown directly; any other thread posts
                // it through runOnUiThread.
                if (Thread.currentThread().getId() == 1L) {
                    Toast.makeText(mActivity, "当前为调试模式，仅为内部使用", Toast.LENGTH_LONG).show();
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "当前为调试模式，仅为内部使用", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * 展示dialog
     *
     * @param msg 文字
     */
    private void showDialog(final String msg) {
        // A single LoadingDialog is created lazily on the UI thread and reused, so a later message
        // reuses the same dialog, such as "正在登录..." followed by "正在创建订单...". This needs mActivity
        // from init.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(mActivity);
                }
                mLoadingDialog.show(msg);
            }
        });
    }

    /**
     * 事件统计监听
     *
     * @param data     上报事件数据
     * @param listener 回调
     */
    public void callEvent(HashMap<String, String> data, IEventCallback listener) {
        EventUtil.callEvent(data, listener);
    }

    /**
     * 通过SharedPreferences检查用户是否接受隐私协议
     *
     * @param applicationContext 上下文
     */
    public void checkAgree(Context applicationContext) {
        try {
            // The stored value is read only when the flag is still false, so consent from the
            // config file or from this session is never overridden. It reads hasAgree from the
            // ys_private preferences and defaults to false.
            if (!hasUserAgreePrivate) {
                LogUtil.warning("检查一下用户是否同意了隐私协议");
                SharedPreferences agree = applicationContext.getSharedPreferences("ys_private", Context.MODE_PRIVATE);
                hasUserAgreePrivate = agree.getBoolean("hasAgree", false);
            }
            LogUtil.warning("用户是否同意隐私政策======" + hasUserAgreePrivate);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 退出游戏
     */
    public void exit() {
        if (mChannelSdk != null) {
            mChannelSdk.exit();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 初始化，用户未同意隐私政策时不进行初始化
     *
     * @param activity         activity
     * @param sdkEventListener SDK事件回调
     */
    public void init(Activity activity, ISdkEventListener sdkEventListener) {
        // Both fields are stored before validation, so even a rejected call replaces the previous
        // activity and listener.
        mActivity = activity;
        mSdkEventListener = sdkEventListener;
        String msg;
        if (activity == null) {
            msg = "初始化失败，activity为空";
        } else if (sdkEventListener == null) {
            msg = "初始化失败，sdkEventListener为空";
        } else if (hasUserAgreePrivate) {
            msg = "用户同意了隐私政策，继续进行初始化";
            // Forwards onCreate to the channel SDK before the permission request and initSdk, so
            // the channel sees the lifecycle start before its init call.
            onCreate();
            showDebug();
            // 请求电话权限结束后再初始化SDK
            PermissionUtils.getInstance().reqPhoneState(activity, new PermissionUtils.Callback() {
                @Override
                public void onReqFinish(boolean granted) {
                    initSdk();
                }
            });
        } else {
            msg = "用户尚未同意隐私政策，终止初始化进程";
        }
        LogUtil.warning(msg);
    }

    public void setBaseMap(HashMap<String, String> map) {
        RequestManager.getInstance().setBaseMap(map);
    }

    /**
     * 设置红包默认域名
     *
     * @param baseHost 域名
     */
    public void setRedPacketBaseHost(String baseHost) {
        RedPacketUtil.INSTANCE.setBaseHost(baseHost);
    }

    public void setRedPacketBaseMap(HashMap<String, String> baseMap) {
        RedPacketUtil.INSTANCE.setBaseMap(baseMap);
    }

    /**
     * Called by initSdk for channel-SDK packages and also public; it does nothing until init has
     * set mActivity.
     */
    public void initAnySdk() {
        if (mActivity != null) {
            SdkManager.getInstance().init(mActivity);
        }
    }

    /**
     * @param message msg log日志
     */
    public void logInfo(String message) {
        LogUtil.info(message);
    }

    /**
     * 渠道登录接口
     */
    public void login() {
        // The previous user and role are cleared before the channel login starts, so a failed or
        // abandoned login leaves no old identity behind.
        mUserInfo = null;
        mRoleInfo = null;

        if (mChannelSdk != null) {
            mChannelSdk.login();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 渠道登出接口
     */
    public void logout() {

        if (mChannelSdk != null) {
            mChannelSdk.logout();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * activity回调
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.warning("onActivityResult");
        if (mChannelSdk != null) {
            mChannelSdk.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * The notice is shown only while the activity is alive, on its UI thread since the countdown
     * runs on a Timer thread, but the logout always runs, so user and role state are cleared and
     * the game is told.
     */
    public void onAntiAddictionTimeEnd() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "您当天的游戏时间已超出防沉迷的规定时间，请注意休息。", Toast.LENGTH_LONG).show();
                }
            });
        }
        onSdkLogout();
    }

    /**
     * 登录验证结束回调
     *
     * @param success  是否成功
     * @param userInfo 用户信息
     * @param msg      msg
     */
    public void onAuthFinish(boolean success, UserInfo userInfo, String msg) {
        // Reached after the server login started by onSdkLoginSuccess. The loading dialog is
        // dismissed for both outcomes.
        LogUtil.info("onAuthFinish>>>>>" + userInfo);
        dismissDialog();
        if (success) {
            mUserInfo = userInfo;
            // The role is reset because a newly authenticated account has not reported a role yet.
            // The game is notified before the channel SDK.
            mRoleInfo = null;

            if (mSdkEventListener != null) {
                mSdkEventListener.loginSuccess(userInfo);
            }

            if (mChannelSdk != null) {
                // 登录成功通知渠道SDK
                mChannelSdk.onAuthFinish(userInfo);
            }
        } else {
            // On failure, mUserInfo keeps whatever it held; login already cleared it before the
            // attempt.
            if (mSdkEventListener != null) {
                mSdkEventListener.loginFail(msg);
            }
        }
    }

    /**
     * 返回键回调
     */
    @Override
    public void onBackPressed() {
        LogUtil.warning("onBackPressed");
        if (mChannelSdk != null) {
            mChannelSdk.onBackPressed();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 配置变化回调
     *
     * @param newConfig 配置数据
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.warning("onConfigurationChanged");
        if (mChannelSdk != null) {
            mChannelSdk.onConfigurationChanged(newConfig);
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * activity回调
     */
    @Override
    public void onCreate() {
        LogUtil.info("onCreate");
        if (mChannelSdk != null) {
            mChannelSdk.onCreate();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 创建订单失败
     *
     * @param msg msg
     */
    public void onCreateOrderFail(String msg) {
        // Only hides the loading dialog shown by pay; no listener callback is made here.
        dismissDialog();
    }

    /**
     * 创建订单成功，进入支付环节
     *
     * @param paymentInfo 支付信息
     * @param orderInfo   订单信息
     */
    public void onCreateOrderSuccess(PaymentInfo paymentInfo, OrderInfo orderInfo) {
        // Last server step for channel-SDK packages: pay, then SdkManager.createOrder, then this
        // callback, then sdkPay to the channel.
        dismissDialog();
        //进入支付环节
        sdkPay(paymentInfo, orderInfo);
    }

    /**
     * activity回调
     */
    @Override
    public void onDestroy() {
        LogUtil.warning("onDestroy");
        if (mChannelSdk != null) {
            mChannelSdk.onDestroy();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 单页模式回调
     *
     * @param intent 参数
     */
    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.warning("onNewIntent");
        if (mChannelSdk != null) {
            mChannelSdk.onNewIntent(intent);
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 暂停回调
     */
    @Override
    public void onPause() {
        LogUtil.warning("onPause");
        if (mChannelSdk != null) {
            mChannelSdk.onPause();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * The application and context are stored first so onUserAgreePrivate can rerun this method
     * with the same values later. Config and the agreement check always run. With agreement, the
     * steps run in order: debug check (needs mSdkParams), channel SDK, channel application, then
     * the listener forward.
     */
    public void onProxyAttachBaseContext(Application application, Context applicationContext) {
        this.mApplication = application;
        this.mApplicationContext = applicationContext;

        initGameConfig(applicationContext);
        checkAgree(applicationContext);

        if (hasUserAgreePrivate) {
            LogUtil.warning("=========onProxyAttachBaseContext=======");
            checkDebug();
            initChannelSdk();
            initChannelApplication();
            if (mApplicationListener != null) {
                mApplicationListener.onProxyAttachBaseContext(mApplication, applicationContext);
            }
        } else {
            LogUtil.warning("onProxyAttachBaseContext====用户未同意隐私政策，不执行操作");
        }
    }

    /**
     * application 配置回调
     *
     * @param newConfig newConfig
     */
    public void onProxyConfigurationChanged(Configuration newConfig) {
        LogUtil.warning("=======onProxyConfigurationChanged========");
        // Like the other proxy callbacks, this is dropped entirely without agreement, and also
        // when no channel application was loaded.
        if (hasUserAgreePrivate) {
            LogUtil.warning("onProxyConfigurationChanged");
            if (mApplicationListener != null) {
                mApplicationListener.onProxyConfigurationChanged(mApplication, newConfig);
            }
        } else {
            LogUtil.warning("onProxyCreate====用户未同意隐私政策，不执行操作");
        }
    }

    /**
     * application回调
     */
    public void onProxyCreate() {
        // onProxyAttachBaseContext must run first, because it is what creates
        // mApplicationListener.
        if (hasUserAgreePrivate) {
            LogUtil.warning("=========onProxyCreate=======");

            if (mApplicationListener != null) {
                mApplicationListener.onProxyCreate(mApplication);
            }
        } else {
            LogUtil.warning("onProxyCreate====用户未同意隐私政策，不执行操作");
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.warning("onRequestPermissionsResult");
        if (mChannelSdk != null) {
            mChannelSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * activity回调
     */
    @Override
    public void onRestart() {
        LogUtil.warning("onRestart");
        if (mChannelSdk != null) {
            mChannelSdk.onRestart();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 启动/恢复回调
     */
    @Override
    public void onResume() {
        LogUtil.warning("onResume");
        if (mChannelSdk != null) {
            mChannelSdk.onResume();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * SDK退出回调
     */
    public void onSdkExit() {
        // Only tells the game; the channel SDK's own exit is reached through exit().
        if (mSdkEventListener != null) {
            mSdkEventListener.exit();
        }
    }

    /**
     * SDK初始化失败回调
     *
     * @param msg msg
     */
    public void onSdkInitFail(String msg) {
        if (mSdkEventListener != null) {
            mSdkEventListener.initFail(msg);
        }
    }

    /**
     * SDK初始化成功回调
     */
    public void onSdkInitSuccess() {
        if (mSdkEventListener != null) {
            mSdkEventListener.initSuccess();
        }
    }

    /**
     * SDK登录失败
     *
     * @param msg msg
     */
    public void onSdkLoginFail(String msg) {
        if (mSdkEventListener != null) {
            mSdkEventListener.loginFail(msg);
        }
    }

    /**
     * 登录成功以后请求服务器
     *
     * @param map map
     */
    public void onSdkLoginSuccess(HashMap<String, String> map) {
        // Called after the channel's own login succeeds. It shows the dialog that onAuthFinish
        // later dismisses and hands the channel's login data to SdkManager.
        showDialog("正在登录...");
        SdkManager.getInstance().login(map);
    }

    /**
     * 登出回调，清除用户和角色信息
     */
    public void onSdkLogout() {
        // Local and SdkManager role state are cleared before the game is told, so the game's
        // logout handler already sees no user.
        mUserInfo = null;
        mRoleInfo = null;
        SdkManager.getInstance().clearRoleInfo();
        // The play-time countdown was the logged-out player's, so it must not kick the next one.
        AntiAddictionHelper.stopTimer();

        if (mSdkEventListener != null) {
            mSdkEventListener.logout();
        }
    }

    /**
     * activity回调
     */
    @Override
    public void onStart() {
        LogUtil.warning("onStart");
        if (mChannelSdk != null) {
            mChannelSdk.onStart();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * activity回调
     */
    @Override
    public void onStop() {
        LogUtil.warning("onStop");
        if (mChannelSdk != null) {
            mChannelSdk.onStop();
        } else {
            LogUtil.warning("The channel sdk is null");
        }
    }

    /**
     * 用户同意隐私政策
     */
    public void onUserAgreePrivate() {
        LogUtil.warning("=========用户同意隐私政策");
        try {
            // The flag is set before rerunning attach so its consent gate passes, and the
            // reflective loading and application callbacks then run now. Only the in-memory flag
            // changes here; init still has to be called afterwards.
            hasUserAgreePrivate = true;
            LogUtil.warning("=========用户同意隐私政策========调用下onProxyAttachBaseContext");
            onProxyAttachBaseContext(mApplication, mApplicationContext);

            LogUtil.warning("=========用户同意隐私政策========调用下onProxyCreate");
            onProxyCreate();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 支付接口
     *
     * @param paymentInfo 支付数据
     */
    public void pay(PaymentInfo paymentInfo) {
        LogUtil.info("pay>>>>" + paymentInfo);

        // Channel-SDK packages create a server order first and do nothing when no user is logged
        // in. Other packages pay directly, wrapping the game's own order id; for example,
        // paymentInfo with order id "A1" reaches the channel as an OrderInfo whose id is "A1".
        if (isChannelSdk) {
            if (mUserInfo != null) {
                showDialog("正在创建订单...");
                SdkManager.getInstance().createOrder(paymentInfo);
            }
        } else {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setOrderId(paymentInfo.getOrderId());
            sdkPay(paymentInfo, orderInfo);
        }
    }

    /**
     * 渠道SDK支付
     *
     * @param paymentInfo 支付信息
     * @param orderInfo   订单信息
     */
    public void sdkPay(final PaymentInfo paymentInfo, final OrderInfo orderInfo) {
        // Runs on the UI thread, and does nothing before init has set mActivity.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mChannelSdk != null) {
                        mChannelSdk.pay(paymentInfo, orderInfo);
                    } else {
                        LogUtil.warning("The channel sdk is null");
                    }
                }
            });
        }
    }

    /**
     * 获取渠道TAG
     *
     * @param key      key
     * @param callback 回调
     */
    public void getChannelTag(String key, SdkManager.IGetChannelTagCallback callback) {
        SdkManager.getInstance().getChannelTag(key, callback);
    }

    /**
     * 获取特定渠道的特殊参数
     *
     * @return 额外参数
     */
    public String getExtPayInfo() {
        // Defaults to empty, so callers get an empty string instead of an exception when no
        // channel SDK is loaded or the channel call throws.
        String extPayInfo = "";
        try {
            if (mChannelSdk != null) {
                extPayInfo = mChannelSdk.getExtPayInfo();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return extPayInfo;
    }

    /**
     * 获取当前登录的uid
     *
     * @return 用户ID，未登录时为空字符串
     */
    public String getCurrentUid() {
        // Empty before login and after logout, because those clear mUserInfo.
        if (mUserInfo == null) {
            return "";
        } else {
            return mUserInfo.getUserId();
        }
    }

    /**
     * endTime is passed as given to AntiAddictionHelper.startKickTimer; when time runs out,
     * onAuthFinish-style state is cleared through onAntiAddictionTimeEnd.
     */
    public void startAntiAddiction(long endTime) {
        AntiAddictionHelper.startKickTimer(endTime);
    }

    /**
     * 上报游戏数据接口
     *
     * @param roleInfo 角色数据
     */
    public void submitExtraData(RoleInfo roleInfo) {
        LogUtil.warning("submitExtraData>>>>" + roleInfo);
        // Ignored before login. Otherwise the role is kept for getRoleInfo until the next login,
        // logout or auth, sent to SdkManager only for channel-SDK packages, and then always
        // offered to the channel SDK.
        if (mUserInfo == null) {
            LogUtil.warning("submitExtraData>>>上报角色失败失败，用户未登录");
        } else {
            mRoleInfo = roleInfo;

            if (isChannelSdk) {
                SdkManager.getInstance().submitRoleInfo(roleInfo);
            }

            if (mChannelSdk != null) {
                mChannelSdk.submitExtraData(roleInfo);
            } else {
                LogUtil.warning("The channel sdk is null");
            }
        }
    }

    /**
     * Confirming only notifies the game through onSdkExit and does not call the channel SDK's
     * exit. Cancel just closes the dialog. Nothing is shown before init sets mActivity.
     */
    public void showExitDialog() {
        if (mActivity != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
            alert.setMessage("是否退出游戏");
            alert.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onSdkExit();
                }
            });
            alert.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();
        }
    }

    /**
     * Needs the activity from init as the toast context.
     */
    public void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    public void updateNaturalUser(String account) {
        SdkManager.getInstance().updateNaturalUser(account);
    }
}
