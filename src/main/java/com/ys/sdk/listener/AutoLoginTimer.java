/*
 * A countdown used only for its end: onTick does nothing, so countDownInterval has no visible
 * effect. When the time runs out, the fragment's auto-login flag is set to true and then
 * performAutoLogin is called on it.
 */
package com.ys.sdk.listener;

import android.os.CountDownTimer;

import com.ys.sdk.ui.fragment.AutoLoginFragment;

public class AutoLoginTimer extends CountDownTimer {

    /**
     * Fragment 引用
     */
    public final AutoLoginFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment           Fragment 引用
     * @param millisInFuture    毫秒为单位的时间
     * @param countDownInterval 毫秒为单位的间隔
     */
    public AutoLoginTimer(AutoLoginFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        AutoLoginFragment.setAutoLoginActive(fragment, true);
        AutoLoginFragment.performAutoLogin(fragment);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

}
