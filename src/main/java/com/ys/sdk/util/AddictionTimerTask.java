/*
 * Runs on the Timer's thread every 5 s. It subtracts 5 from AddictionTimer.remainingSeconds and,
 * at zero or below, notifies YueShengSdk and stops the timer.
 */
package com.ys.sdk.util;

import com.ys.sdk.YueShengSdk;

import java.util.TimerTask;

public final class AddictionTimerTask extends TimerTask {

    @Override
    public void run() {
        AddictionTimer.remainingSeconds -= 5;

        String msg = String.format("-%ds, %ss left...",5,AddictionTimer.remainingSeconds);
        LogUtil.logger.warning(msg);

        // Uses <= because a start value not divisible by 5 skips zero, for example 12 → 7 → 2 →
        // -3.
        if (AddictionTimer.remainingSeconds <= 0) {
            //超时
            LogUtil.logger.warning("Anti-Addiction :remaining_time<0");
            LogUtil.logger.warning("Anti-Addiction :kick player");
            YueShengSdk.getInstance().onAntiAddictionTimeEnd();
            AddictionTimer.stopTimer();
        }
    }
}
