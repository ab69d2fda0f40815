/*
 * Logs the reply to the relevancy phone request and lets RelevancyPhoneFragment.handleResult act
 * on it, passing false with the error or true with the raw body. This class adds no parsing or UI
 * of its own.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.ui.fragment.RelevancyPhoneFragment;

public class RelevancyPhoneCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final RelevancyPhoneFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public RelevancyPhoneCallback(RelevancyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("bingPhone===onFail=" + error);
        RelevancyPhoneFragment.handleResult(fragment, false, error);
    }

    @Override
    public void onSuccess(String result) {
        fragment.logMessage("bingPhone===onSuccess=" + result);
        RelevancyPhoneFragment.handleResult(fragment, true, result);
    }

}
