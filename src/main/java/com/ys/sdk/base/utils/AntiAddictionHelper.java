/*
 * Counts down a player's remaining play time on a background Timer. When the count runs out, it
 * stops the timer and tells YsSdk through onAntiAddictionTimeEnd. All state is static, so there is
 * one countdown per process, and starting a new one cancels the old.
 */
package com.ys.sdk.base.utils;

import android.annotation.SuppressLint;

import com.ys.sdk.base.YsSdk;

import java.util.Timer;
import java.util.TimerTask;

public class AntiAddictionHelper {
    private static final int timerPeriod = 5;//定时器间隔，秒
    private static Timer timer = null;
    private static long kickCountdown = 0;
    private static boolean isStart = false;

    public static void kickPlayer() {
        LogUtil.warning("Anti-Addiction :kick player");
        // Stopped first, so a countdown started again from the kick is not the one stopped.
        stopTimer();
        YsSdk.getInstance().onAntiAddictionTimeEnd();
    }

    //remaining_time 剩余时长，秒。kick_countdown 剔除倒计时，秒
    @SuppressLint("DefaultLocale")
    public static void startKickTimer(long remainingTime) {
        stopTimer();

        timer = new Timer();

        // The kick fires 30 seconds early. For example, remainingTime 100 gives 70, and
        // five-second ticks bring that to 0 on the 14th tick, about 70 seconds after start.
        kickCountdown = remainingTime - 30;

        LogUtil.warning("Anti-Addiction timer start！");

        isStart = true;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                kickCountdown -= timerPeriod;

                LogUtil.warning(String.format("-%ds, %ss left...", timerPeriod, kickCountdown));

                // A remainingTime of 35 or less kicks on the very first tick, 5 seconds in.
                if (kickCountdown <= 0) {
                    LogUtil.warning("Anti-Addiction :remaining_time<0");
                    kickPlayer();
                }
            }
        };

        timer.schedule(task, 5000, 5000);
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            LogUtil.warning("Anti-Addiction timer stop！");
            isStart = false;
            timer = null;
        }
    }
}
