/*
 * Handles the resend request on the phone register screen. The trimmed phone must pass
 * validateInput(3, ...) and then the user agreement check before a register code is requested.
 */
package com.ys.sdk.listener;

import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.ui.fragment.PhoneRegisterFragment;
import com.ys.sdk.util.LogUtil;

public class PhoneRegisterSubmitListener implements CodePresenter.CodeListener {

    /**
     * Fragment 引用
     */
    public final PhoneRegisterFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public PhoneRegisterSubmitListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        try {
            String phone = fragment.phoneInput.getText().toString().trim();
            if (fragment.validateInput(3, phone)) {
                // Returns without requesting when the agreement is not accepted.
                if (!fragment.checkUserAgreement())
                    return;
                if (fragment.countdown != null) {
                    // The phone is passed as both the first and the second argument.
                    fragment.countdown.requestCode(phone, phone, "register");
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
