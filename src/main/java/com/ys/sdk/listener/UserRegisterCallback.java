/*
 * Handles the username register reply. Failure logs, shows a prefixed error and hides loading.
 * Success makes the password field visible, then passes the trimmed name and password to
 * SdkHelper.handleRegisterSuccess with the type normal.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.UserRegisterFragment;
import com.ys.sdk.util.ViewUtils;

public class UserRegisterCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final UserRegisterFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public UserRegisterCallback(UserRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("register>>>fail=" + error);
        new ToastHelper(fragment.activity).showMessage("注册失败：" + error, true);
        fragment.hideLoading();
    }

    @Override
    public void onSuccess(String result) {
        fragment.hideLoading();
        fragment.pwdVisible = false;
        fragment.pwdVisible = true;
        // Called with true, matching pwdVisible, for pwdEdit and its pwdEye icon.
        ViewUtils.togglePasswordVisible(fragment.activity, fragment.pwdEdit, fragment.pwdEye, true);
        // Read after the reply arrives, so the current text of both fields is what gets passed on.
        String username = fragment.nameEdit.getText().toString().trim();
        String password = fragment.pwdEdit.getText().toString().trim();
        SdkHelper.handleRegisterSuccess(fragment.activity, username, password, "normal");
    }

}
