package com.ys.sdk.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

public class OaidHelper {
    public volatile static OaidHelper instance;
    public String oaid = "";
    public String errorMsg;
    public Timer timer;
    public boolean ready = false;
    public boolean libraryLoaded = false;
    public boolean responded = false;
    /**
     * The callbacks already answered: the timeout and a late onSupport must not answer one again,
     * also when several inits overlap and their timers outlive the one kept in timer.
     */
    public final Set<OaidCallback> answered = new HashSet<>();

    public OaidHelper() {

    }

    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {//保证线程安全
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void onOaidResult(OaidCallback callback) {
        logInfo("onOaidGetted====" + callback + "====oaid=" + oaid);
        if (null != callback && answered.add(callback)) {
            if (TextUtils.isEmpty(oaid)) {
                callback.onFail("获取oaid失败");
            } else {
                callback.onSuccess(oaid);
            }
        }
        if (timer != null) {
            try {
                logInfo("清除timer");
                timer.cancel();
                timer = null;
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }

    /**
     * The MSA SDK is already inited: answer with the oaid it gave.
     */
    public void requestOaid(OaidCallback callback) {
        logInfo("requestOaid====" + callback);
        onOaidResult(callback);
    }

    public interface OaidCallback {
        void onSuccess(String oaid);

        void onFail(String msg);
    }

    public final void logInfo(String msg) {
        msg = "OaidHelper====" + msg;
        LogUtil.logger.warning(msg);
    }

}
