package com.ys.sdk.util;

import java.util.Timer;

public class AddictionTimer {
    public static Timer timer;
    public static long remainingSeconds;

    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            LogUtil2.logger.warning("Anti-Addiction timer stop！");
            timer = null;
        }
    }
}
