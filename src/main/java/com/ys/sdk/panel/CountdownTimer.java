/*
 * The countdown for a CodePresenter's resend wait. Each tick writes the remaining whole seconds
 * into codeView. On finish it calls showLoading(false) and clears the owner's countDownTimer, so
 * CountdownClickListener accepts a new request.
 */
package com.ys.sdk.panel;

import android.os.CountDownTimer;

public class CountdownTimer extends CountDownTimer {
    public final CodePresenter owner;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(CodePresenter codePresenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner=codePresenter;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // The division truncates, so 4,999 ms left shows as (4s).
        String text = "(" + (millisUntilFinished / 1000) + "s)";
        this.owner.codeView.setText(text);
    }

    @Override
    public void onFinish() {
        this.owner.showLoading(false);
        // Nulling this field is what lets the retry click through again.
        if (this.owner.countDownTimer != null) {
            this.owner.countDownTimer.cancel();
            this.owner.countDownTimer = null;
        }
    }
}
