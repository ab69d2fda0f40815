/*
 * Account-selection listener for the login screen that only holds the login fragment.
 */
package com.ys.sdk.listener;

import com.ys.sdk.adapter.AccountAdapter;
import com.ys.sdk.ui.fragment.LoginFragment;

public class LoginListener implements AccountAdapter.AccountSelectListener {
    public final LoginFragment loginFragment;

    public LoginListener(LoginFragment fragment) {
        this.loginFragment = fragment;
    }

}
