/*
 * Resend handler for the find password screen. The trimmed phone from phoneInput must pass
 * validateInput(3, ...) and a presenter must exist; then a reset_passwd code is requested with the
 * phone as both account and number. Exceptions are logged and not rethrown.
 */
package com.ys.sdk.listener;

import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.ui.fragment.FindPwdFragment;
import com.ys.sdk.util.LogUtil;

/**
 * 重新获取验证码
 */
public class FindPwdSubmitListener implements CodePresenter.CodeListener {

    /**
     * Fragment 引用
     */
    public final FindPwdFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public FindPwdSubmitListener(FindPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        try {
            String phone = fragment.phoneInput.getText().toString().trim();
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
