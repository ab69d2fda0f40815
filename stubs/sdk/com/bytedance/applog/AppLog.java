/*
 * Stand-in for ByteDance AppLog (com.bytedance.applog), which is not available here. It keeps the
 * init config, the custom header and the user unique id, and takes events only after init; with
 * logging on, each event goes to the config's logger. Nothing is sent anywhere.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AppLog {

    private static final AppLog INSTANCE = new AppLog();
    private static volatile InitConfig config;
    private static volatile boolean encryptAndCompress = true;
    private static final Map<String, Object> header = new HashMap<>();
    private static volatile String userUniqueId;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        synchronized (header) {
            header.clear();
            if (info != null) {
                header.putAll(info);
            }
        }
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /**
     * Used by GameReportHelper: drops the event before init, else hands it to the logger when
     * logging is on.
     */
    public static void onEventV3(String event, JSONObject params) {
        InitConfig c = config;
        if (c == null) {
            return;
        }
        if (c.isLogEnable() && c.getLogger() != null) {
            c.getLogger().log("event " + event + " uid=" + userUniqueId + " " + params, null);
        }
    }
}
