/*
 * Holds a single shared anti-addiction countdown. startTimer sets remainingSeconds and schedules
 * AddictionTimerTask, which lowers it and stops the timer once it runs out.
 */
package com.ys.sdk.util;

import java.util.Timer;

public class AddictionTimer {
    /**
     * Null while no countdown runs. stopTimer clears it so that startTimer can replace a running
     * one.
     */
    public static Timer timer;
    public static long remainingSeconds;

    /**
     * Counts remainingSeconds down by 5 every 5 s (AddictionTimerTask); a running countdown is
     * replaced.
     */
    public static void startTimer(long seconds) {
        stopTimer();
        remainingSeconds = seconds;
        timer = new Timer();
        LogUtil.logger.warning("Anti-Addiction timer start！" + seconds);
        timer.schedule(new AddictionTimerTask(), 5000, 5000);
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            LogUtil.logger.warning("Anti-Addiction timer stop！");
            timer = null;
        }
    }
}
