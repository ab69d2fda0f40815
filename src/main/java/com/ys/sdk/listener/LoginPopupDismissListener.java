/*
 * Resets the login screen's arrow icon rotation to zero whenever the popup is dismissed, whatever
 * caused the dismissal.
 */
package com.ys.sdk.listener;

import android.widget.PopupWindow;

import com.ys.sdk.ui.fragment.LoginFragment;

/**
 * @Description :  登录Fragment PopupWindow Dismiss监听器
 */

public class LoginPopupDismissListener implements PopupWindow.OnDismissListener {
    public final LoginFragment loginFragment;

    public LoginPopupDismissListener(LoginFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public void onDismiss() {
        loginFragment.arrowIcon.setRotation(0);
    }
}
