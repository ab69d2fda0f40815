/*
 * Base class for channel SDK adapters. It tracks progress in sdkState and leaves the
 * channel-specific init, login and pay steps to subclasses through doSdkInit, doSdkLogin and
 * doSdkPay. Subclasses report results back through onSdkInitSuccess/Fail and
 * onSdkLoginSuccess/Fail; these update the state and forward the result to YsSdk. A login before
 * init starts init and marks needReLogin, so a later init success re-enters login, and a pay
 * before login calls login instead. An optional LoginView overlay is shown on every login and
 * closed by onAuthFinish.
 */
package com.ys.sdk.base.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.SdkParams;
import com.ys.sdk.base.model.UserInfo;
import com.ys.sdk.base.utils.Constants;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.YsUtils;
import com.ys.sdk.base.view.LoginView;

import java.util.HashMap;

/**
 * 公共的sdk接口实现，渠道的sdk必须继承该类
 */
public abstract class BaseSdk implements IChannelSdk {

    /** activity对象 */
    public Activity mActivity;

    /** 扩展信息 */
    public HashMap<String, String> mExtInfo = new HashMap<>();

    /** sdk状态：0未初始化，1初始化中，2初始化成功，3登录成功，4已登出 */
    public int sdkState = Constants.STATE_DEFAULT;

    //是否添加登录框
    private boolean mAddLoginView = true;
    //标记是否要重新登录
    private boolean needReLogin = false;
    //标记是否正在登录
    public boolean isLogining = false;
    /**
     * Created lazily by showLoginView and set back to null by closeLoginView, so null means no
     * overlay is on screen and the next login builds a new one.
     */
    private LoginView mLoginView;

    /**
     * 初始化
     *
     * @param activity
     * @param params
     */
    @Override
    public void init(Activity activity, SdkParams params) {
        // Each branch overwrites this message, so exactly one warning is logged at the end
        // whichever path runs.
        String initLog = "init>>>>activity=" + activity;
        this.mActivity = activity;
        if (activity == null) {
            initLog = "init fail,activity is null";
        } else if (sdkState >= Constants.STATE_INITING) {
            initLog = "The sdk has init";
        } else {
            // Stays 1 until the subclass calls onSdkInitSuccess (moves to 2) or onSdkInitFail
            // (back to 0).
            sdkState = Constants.STATE_INITING;
            // Runs before doSdkInit, so whatever the subclass registers here is in place when
            // channel init starts.
            initSdkCallBack();
            doSdkInit(mActivity, params);
            // An absent or empty YsAddLoginView value leaves the default of true.
            checkNeedAddLoginView(params);
        }
        LogUtil.warning(initLog);
    }

    /**
     * 启动登录流程
     */
    @Override
    public void login() {
        LogUtil.info("login>>>>sdkState=" + sdkState);
        // The overlay is shown before the state check, so it appears even while init is still
        // pending.
        showLoginView();
        if (sdkState < Constants.STATE_INITED) {
            //sdk未初始化
            needReLogin = true;
            LogUtil.warning("The sdk is not init,now to init the sdk");
            // Uses the activity and params stored in YsSdk, not those passed to any earlier init
            // call.
            init(YsSdk.getInstance().getActivity(), YsSdk.getInstance().getSdkParams());
        } else {
            // States 2, 3 and 4 all land here, so a login after logout goes straight to the
            // channel.
            doSdkLogin();
        }
    }

    @Override
    public void onAuthFinish(UserInfo userInfo) {
        // Only the overlay is closed; userInfo is not used here.
        closeLoginView();
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        LogUtil.info("logout>>>>");
        // The channel itself is not called; onSdkLogoutGame notifies YsSdk and sets state 4.
        onSdkLogoutGame();
    }

    /**
     * 支付
     *
     * @param paymentInfo 支付的信息
     * @param orderInfo 订单的信息
     */
    @Override
    public void pay(PaymentInfo paymentInfo, OrderInfo orderInfo) {
        LogUtil.info("pay>>>>sdkState=" + sdkState);
        //判断当前用户是否登录
        if (sdkState != Constants.STATE_LOGINED) {
            LogUtil.warning("Current user is not login,now to login");
            login();
        } else {
            doSdkPay(paymentInfo, orderInfo);
        }
    }

    /**
     * 调起退出页
     */
    @Override
    public void exit() {
        LogUtil.info("exit>>>>");
        // Exit confirmation from the channel comes back through onSdkExitGame.
        YsSdk.getInstance().showExitDialog();
    }

    /**
     * 提交游戏数据
     * @param roleInfo 游戏角色信息，具体参照RoleInfo
     */
    @Override
    public void submitExtraData(RoleInfo roleInfo) {
        // The base version only logs; subclasses override it to forward role data.
        LogUtil.warning("submitExtraData>>>>" + roleInfo);
    }

    @Override
    public String getExtPayInfo() {
        // An empty map yields an empty string, not an empty JSON object.
        if (!mExtInfo.isEmpty()) {
            return YsUtils.hashMapToJson(mExtInfo);
        }
        return "";
    }

    @Override
    public boolean isChannelSdk() {
        // True for every subclass unless it is overridden.
        return true;
    }

    private void checkNeedAddLoginView(SdkParams params) {
        try {
            // Any exception here, including one from a null params, is logged and the current flag
            // is kept.
            String addLoginView = params.getString("YsAddLoginView");
            if (!TextUtils.isEmpty(addLoginView)) {
                // "true" in any letter case gives true; any other non-empty text, such as "yes",
                // turns the overlay off.
                mAddLoginView = Boolean.parseBoolean(addLoginView);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    //关闭登录框
    private void closeLoginView() {
        LogUtil.warning("closeLoginView=====");
        if (mLoginView != null) {
            mLoginView.switchLoginView(mActivity, false);
            mLoginView = null;
        }
    }

    //展示登录框
    private void showLoginView() {
        LogUtil.warning("showLoginView=====");
        // When this is disabled, mLoginView stays null and closeLoginView does nothing.
        if (mAddLoginView) {
            // Reused across repeated login calls, so at most one overlay instance exists at a
            // time.
            if (mLoginView == null) {
                mLoginView = new LoginView(mActivity);
                mLoginView.setCallback(new LoginView.Callback() {
                    @Override
                    public void onLogin() {
                        LogUtil.warning("登录账号");
                        // The overlay button re-enters login, which shows the overlay again and
                        // re-checks sdkState.
                        login();
                    }
                });
            }
            if (mLoginView != null) {
                mLoginView.switchLoginView(mActivity, true);
            }
        } else {
            LogUtil.warning("showLoginView=====无需添加登录框");
        }
    }

    /**
     * Called once per init attempt, just before doSdkInit.
     */
    public abstract void initSdkCallBack();

    /**
     * 执行渠道的初始化SDK方法
     *
     * @param activity 当前Activity实例
     * @param params 预留参数
     */
    public abstract void doSdkInit(Activity activity, SdkParams params);

    /**
     * 触发渠道的登录
     */
    public abstract void doSdkLogin();

    /**
     * 触发渠道的支付
     *
     * @param paymentInfo 支付的信息
     * @param orderInfo 订单的信息
     */
    public abstract void doSdkPay(PaymentInfo paymentInfo, OrderInfo orderInfo);

    /**
     * 执行渠道的登出方法
     */
    public void onSdkLogoutGame() {
        LogUtil.info("onSdkLogoutGame>>>>");
        YsSdk.getInstance().onSdkLogout();
        // Set after YsSdk has been notified; pay treats this state as not logged in.
        sdkState = Constants.STATE_LOGOUT;
    }

    /**
     * 渠道退出成功，触发游戏主动退出
     */
    public void onSdkExitGame() {
        LogUtil.info("onSdkExitGame>>>>");
        YsSdk.getInstance().onSdkExit();
    }

    /**
     * 渠道初始化失败
     * @param error 错误码
     */
    public void onSdkInitFail(String error) {
        LogUtil.info("onSdkInitFail>>>>" + error);
        // Returning to 0 lets the next init call run in full. needReLogin is not cleared, so a
        // later successful init still triggers the deferred login.
        sdkState = Constants.STATE_DEFAULT;
        YsSdk.getInstance().onSdkInitFail(error);
    }

    /**
     * 渠道初始化成功
     */
    public void onSdkInitSuccess() {
        LogUtil.info("onInitSuccess>>>>");
        // Set before YsSdk is notified, so any login made during that notification goes to
        // doSdkLogin.
        sdkState = Constants.STATE_INITED;
        YsSdk.getInstance().onSdkInitSuccess();
        if (needReLogin) {
            // Cleared before calling login, so the deferred login runs only once.
            needReLogin = false;
            LogUtil.warning("初始化成功，主动调用登录");
            login();
        }
    }

    /**
     * 渠道登录失败
     *
     * @param error 错误码
     */
    public void onSdkLoginFail(String error) {
        LogUtil.info("onSdkLoginFail>>>>" + error);
        YsSdk.getInstance().onSdkLoginFail(error);
        // sdkState is left unchanged on failure.
        isLogining = false;
    }

    /**
     * 渠道登录成功
     *
     * @param hashMap hashMap值
     */
    public void onSdkLoginSuccess(HashMap<String, String> hashMap) {
        LogUtil.info("onSdkLoginSuccess>>>>");
        // State 3 is the only state that lets pay reach doSdkPay.
        sdkState = Constants.STATE_LOGINED;
        YsSdk.getInstance().onSdkLoginSuccess(hashMap);
        isLogining = false;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Clears isLogining on every resume; the other lifecycle hooks are empty, for subclasses
        // to override.
        isLogining = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
