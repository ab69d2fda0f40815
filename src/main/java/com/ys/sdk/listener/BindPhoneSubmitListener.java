/*
 * Handles the resend request from CodePresenter on the bind-phone screen by asking for a new code
 * for the trimmed phone number.
 */
package com.ys.sdk.listener;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.ui.fragment.BingPhoneFragment;
import com.ys.sdk.util.LogUtil;

/**
 * 重新获取验证码
 */
public class BindPhoneSubmitListener implements CodePresenter.CodeListener {

    /**
     * Fragment 引用
     */
    public final BingPhoneFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public BindPhoneSubmitListener(BingPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        try {
            String phone = fragment.phoneInput.getText().toString().trim();
            if (fragment.validateInput(3, phone)) {
                // With no presenter, nothing is sent and no message is shown.
                if (fragment.countdown != null) {

                    // The first argument is the signed-in user's userId, unlike the register and
                    // reset flows, which pass the phone twice.
                    String accountId = YueShengSdk.getInstance().getUserInfo().userId;
                    fragment.countdown.requestCode(accountId, phone, "bindphone");
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
