/*
 * Requests a login verification code when the code view asks for a retry. This happens only after
 * the phone number passes validation and the user agreement check succeeds.
 */
package com.ys.sdk.listener;

import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.ui.fragment.MsnLoginFragment;
import com.ys.sdk.util.LogUtil;

public class MsnLoginClickListener implements CodePresenter.CodeListener {
    public final MsnLoginFragment msnLoginFragment;

    public MsnLoginClickListener(MsnLoginFragment fragment) {
        this.msnLoginFragment = fragment;
    }

    @Override
    public void onRetry() {
        try {
            String phone = msnLoginFragment.phoneEdit.getText().toString().trim();//电话

            boolean checkPhone = msnLoginFragment.validateInput(3, phone);
            // The agreement check runs only for a valid number, because && short-circuits.
            if (checkPhone && msnLoginFragment.checkUserAgreement()) {
                if (msnLoginFragment.countdown != null) {
                    // The phone number is passed as both arguments, with login as the purpose.
                    msnLoginFragment.countdown.requestCode(phone, phone, "login");
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
