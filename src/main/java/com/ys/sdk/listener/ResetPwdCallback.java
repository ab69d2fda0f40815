/*
 * Passes the reset password reply to ResetPwdFragment.onResetResult as a success flag plus the
 * error text or the raw body. Only failures are logged here, and all UI work is left to that
 * method.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.ui.fragment.ResetPwdFragment;

public class ResetPwdCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final ResetPwdFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public ResetPwdCallback(ResetPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("findPwd>>>fail=" + error);
        ResetPwdFragment.onResetResult(fragment, false, error);
    }

    @Override
    public void onSuccess(String result) {
        ResetPwdFragment.onResetResult(fragment, true, result);
    }

}
