/*
 * Resend handler for the reset password screen. It picks a phone, checks it with validateInput(3,
 * ...) and asks countdown for a reset_passwd code, passing the phone twice.
 */
package com.ys.sdk.listener;

import android.text.TextUtils;

import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.ui.fragment.ResetPwdFragment;
import com.ys.sdk.util.LogUtil;

/**
 * 重新获取验证码
 */
public class ResetPwdSubmitListener implements CodePresenter.CodeListener {

    /**
     * Fragment 引用
     */
    public final ResetPwdFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public ResetPwdSubmitListener(ResetPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        try {
            String phone = fragment.phone;
            // fragment.phone wins when it is set; if it is null or empty, the trimmed text of
            // phoneEdit is used instead.
            if (TextUtils.isEmpty(phone)) {
                phone = fragment.phoneEdit.getText().toString().trim();
            }
            if (fragment.validateInput(3, phone)) {
                if (fragment.countdown != null) {
                    fragment.countdown.requestCode(phone, phone, "reset_passwd");
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
