/*
 * Completes one-tap registration. Failure logs, shows the error and hides loading. Success hides
 * loading, shows the password, and calls handleRegisterSuccess with the account and password from
 * the inputs and the type fast_register.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.FastRegisterFragment;

public class FastRegisterCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final FastRegisterFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public FastRegisterCallback(FastRegisterFragment fragment) {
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
        // Reset before the toggle so that the toggle always starts from false, whatever the user
        // set earlier.
        fragment.passwordVisible = false;
        fragment.togglePasswordVisibility();
        String account = fragment.accountInput.getText().toString().trim();
        String password = fragment.passwordInput.getText().toString().trim();
        SdkHelper.handleRegisterSuccess(fragment.activity, account, password, "fast_register");
    }

}
