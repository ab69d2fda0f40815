/*
 * Stand-in for ByteDance AppLog (com.bytedance.applog), which is not available here: the logger
 * a game can hand to InitConfig.
 */
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable throwable);
}
