package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.AutoLoginTimer;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.param.AccountInfo;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.HashMap;

public class AutoLoginFragment extends BaseFragment {

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    public String layoutName = "ys_auto_login_fragment";

    public TextView welcomeView;

    public AccountInfo userInfo;

    public CountDownTimer autoLoginTimer;

    /**
     * Also fills userInfo from the first AccountDb entry, and loginWithSavedAccount depends on
     * that. If welcomeView is null or no account exists, userInfo stays null and the later login
     * fails inside its catch without sending a request.
     */
    public final void showWelcomeText() {
        try {
            if (welcomeView != null) {
                welcomeView.setText("欢迎");

                userInfo = AccountDb.getInstance(activity).getFirstAccount();
                String accountName = userInfo.userName;
                SpannableString sp = new SpannableString(accountName);

                int link_color = SdkHelper.getColorValue(activity, "ys_blue");
                sp.setSpan(new ForegroundColorSpan(link_color), 0, accountName.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                welcomeView.append(sp);
                welcomeView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch(Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Must run after showWelcomeText has set userInfo. The request is sent through RequestManager
     * with the common parameters plus name, user_id and login_token. Whichever callback fires
     * stores its result on the fragment before calling performAutoLogin.
     */
    public final void loginWithSavedAccount() {
        try {
            AccountInfo account = userInfo;
            String userName = account.userName;
            String userId = account.userId;
            String loginToken = account.loginToken;
            RequestManager.ResultCallback callback = new RequestManager.ResultCallback() {
                @Override
                public void onError(String msg) {
                    logMessage("login fail===" + msg);
                    AutoLoginFragment host = AutoLoginFragment.this;
                    host.loginError = msg;
                    performAutoLogin(host);
                }

                @Override
                public void onSuccess(String content) {
                    logMessage("login success====" + content);
                    AutoLoginFragment.this.loginResult = SdkHelper.parseUserInfo(content);
                    performAutoLogin(AutoLoginFragment.this);
                }
            };
            try {
                HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                params.put("name", userName);
                params.put("channel_id", "1");
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("is_attribution", "1");
                RequestManager.getInstance().asyncRequest(activity, 3, params, callback);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(matchesId(id, "ys_ly_switch_auto_login")){
            logMessage("ys_ly_switch_auto_login");
            // The timer is cancelled before navigating away, so it cannot fire against a fragment
            // that has already been left. onDestroy and the error path in performAutoLogin follow
            // the same pattern.
            if (autoLoginTimer != null) {
                autoLoginTimer.cancel();
                autoLoginTimer = null;
            }
            navigateTo(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (autoLoginTimer != null) {
            autoLoginTimer.cancel();
            autoLoginTimer = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            welcomeView = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_content_auto_login_frg"));
            bindClickListener("ys_ly_switch_auto_login");
            showWelcomeText();

            loginWithSavedAccount();
        } catch(Exception e) {
            LogUtil.logError(e);
        }
        // Created outside the try, so the countdown starts even if view setup or the login request
        // threw.
        autoLoginTimer = new AutoLoginTimer(AutoLoginFragment.this, 2000, 1000);
        autoLoginTimer.start();
    }

    /**
     * 登录完成且自动登录仍处于活跃状态时，执行跳转或提示错误
     */
    public static void performAutoLogin(AutoLoginFragment host) {
        // A stored success takes priority over an error. When autoLoginActive is false, or neither
        // value has been stored yet, nothing happens. A result that arrives early therefore waits
        // on the fragment until the method runs again with the flag set. An empty error string
        // counts as no error.
        try {
            if (host.autoLoginActive && host.loginResult != null){
                SdkHelper.handleLoginSuccess(host.activity, host.loginResult);
            } else if (host.autoLoginActive && !TextUtils.isEmpty(host.loginError)) {
                new ToastHelper(host.activity).showMessage(host.loginError, true);
                if (host.autoLoginTimer != null) {
                    host.autoLoginTimer.cancel();
                    host.autoLoginTimer = null;
                }
                host.navigateTo(2);
            }
        } catch(Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * 标记自动登录是否仍处于活跃状态，用于自动登录页的控制
     */
    public static boolean setAutoLoginActive(AutoLoginFragment host, boolean active) {
        // Returns the value it sets, so a caller can write and test the flag in one expression.
        host.autoLoginActive = active;
        return active;
    }

    /**
     * 自动登录页是否活跃
     */
    public boolean autoLoginActive = false;

    public UserInfo loginResult;

    public String loginError;

}
