/*
 * Resend handler for the relevancy phone screen. A phone from getPhone that passes
 * validateInput(3, ...) gets a new code requested for the signed-in userId, under the action name
 * held in fragment.action.
 */
package com.ys.sdk.listener;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.ui.fragment.RelevancyPhoneFragment;
import com.ys.sdk.util.LogUtil;

public class RelevancyPhoneSubmitListener implements CodePresenter.CodeListener {

    /**
     * Fragment 引用
     */
    public final RelevancyPhoneFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public RelevancyPhoneSubmitListener(RelevancyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        try {
            String phone = fragment.getPhone();
            if (fragment.validateInput(3, phone)) {
                String accountId = YueShengSdk.getInstance().getUserInfo().userId;
                // Any exception from this call, including one from an absent countdown, ends
                // in the catch and is only logged.
                fragment.countdown.requestCode(accountId, phone, fragment.action);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
