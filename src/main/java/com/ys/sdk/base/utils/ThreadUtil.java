/*
 * Runs tasks on a shared cached pool, which reuses idle threads and creates new ones with no upper
 * limit.
 */
package com.ys.sdk.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
