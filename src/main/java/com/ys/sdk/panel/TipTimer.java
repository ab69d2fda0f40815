/*
 * A countdown that closes a TipDialog automatically. Ticks do nothing; on finish it dismisses the
 * dialog and exits the game through TipDialog.dismissAndExit, the same path as the dialog's
 * button.
 */
package com.ys.sdk.panel;

import android.os.CountDownTimer;

public class TipTimer extends CountDownTimer {
    public final TipDialog owner;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TipTimer(TipDialog tipDialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = tipDialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        TipDialog.dismissAndExit(this.owner);
    }
}
