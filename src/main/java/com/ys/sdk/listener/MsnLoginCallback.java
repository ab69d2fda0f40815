/*
 * Completes a verification-code login. On success the response is parsed into a UserInfo and
 * passed to the shared login-success handling. On error the message is shown in a toast. Both
 * paths hide the loading mask before doing anything visible.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.MsnLoginFragment;

public class MsnLoginCallback implements RequestManager.ResultCallback {
    public final MsnLoginFragment msnLoginFragment;

    public MsnLoginCallback(MsnLoginFragment fragment) {
        this.msnLoginFragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        msnLoginFragment.logMessage("lognin success====" + data);

        // Parsing happens before the mask is hidden, so the user info is ready when the success
        // handling starts.
        UserInfo userInfo = SdkHelper.parseUserInfo(data);

        msnLoginFragment.hideLoading();

        SdkHelper.handleLoginSuccess(msnLoginFragment.activity, userInfo);
    }

    @Override
    public void onError(String error) {
        msnLoginFragment.logMessage("login fail===" + error);

        msnLoginFragment.hideLoading();

        new ToastHelper(msnLoginFragment.activity).showMessage(error, true);
    }
}
