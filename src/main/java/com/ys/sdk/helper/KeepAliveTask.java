/*
 * Counts time for the shared RoleReporter on each timer run and calls its keepAlive once five
 * minutes have built up and role info is present. Each run adds a fixed 60 seconds, so the fifth
 * run reaches 300000 ms, and keepAlive then resets the count.
 */
package com.ys.sdk.helper;

import com.ys.sdk.util.LogUtil;

import java.util.TimerTask;

/**
 * 角色信息心跳上报定时任务。
 * <p>
 * 每次执行累计60秒，累计满5分钟且角色信息不为空时发送心跳请求。
 */
public class KeepAliveTask extends TimerTask {

    public final RoleReporter reporter;

    public KeepAliveTask(RoleReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.idleMillis += 60 * 1000;
        if (reporter.idleMillis < 5 * 60 * 1000) {
            LogUtil.logger.info("未到上报时间");
            return;
        }
        if (reporter.roleInfo == null) {
            LogUtil.logger.info("角色信息为空");
            return;
        }
        reporter.keepAlive();
    }
}
