/*
 * Logs the real-name response and passes it to RealNameFloatFragment.handleResult, either as false
 * with the error text or as true with the raw body. All display and state handling happens there.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.ui.fragment.RealNameFloatFragment;

public class RealNameFloatCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final RealNameFloatFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public RealNameFloatCallback(RealNameFloatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("realName fail=" + error);
        RealNameFloatFragment.handleResult(fragment, false, error);
    }

    @Override
    public void onSuccess(String result) {
        fragment.logMessage("realName onSuccess=" + result);
        RealNameFloatFragment.handleResult(fragment, true, result);
    }

}
