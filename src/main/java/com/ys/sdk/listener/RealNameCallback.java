/*
 * Routes RealNameFragment's reply: each response is logged, then handleResult gets a success
 * flag with either the error text or the raw response body, and decides what the screen shows.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.ui.fragment.RealNameFragment;

public class RealNameCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final RealNameFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public RealNameCallback(RealNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("realName fail=" + error);
        RealNameFragment.handleResult(fragment, false, error);
    }

    @Override
    public void onSuccess(String result) {
        fragment.logMessage("realName onSuccess=" + result);
        RealNameFragment.handleResult(fragment, true, result);
    }

}
