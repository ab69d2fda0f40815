/*
 * Holds one shared cached thread pool for background work.
 */
package com.ys.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
