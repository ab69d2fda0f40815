/*
 * Handles the register response for the phone register screen. Failure logs, shows the error with
 * a prefix and hides loading. Success hides loading, shows the password in plain text, and passes
 * the trimmed phone and password to SdkHelper.handleRegisterSuccess with the type phone.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.PhoneRegisterFragment;
import com.ys.sdk.util.ViewUtils;

public class PhoneRegisterCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final PhoneRegisterFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public PhoneRegisterCallback(PhoneRegisterFragment fragment) {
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
        fragment.passwordVisible = false;
        fragment.passwordVisible = true;
        ViewUtils.togglePasswordVisible(fragment.activity, fragment.passwordInput, fragment.eyeIcon, true);
        // Values are read from the inputs when the reply arrives, so any edit made while the
        // request ran is what gets passed on.
        String phone = fragment.phoneInput.getText().toString().trim();
        String password = fragment.passwordInput.getText().toString().trim();
        SdkHelper.handleRegisterSuccess(fragment.activity, phone, password, "phone");
    }

}
