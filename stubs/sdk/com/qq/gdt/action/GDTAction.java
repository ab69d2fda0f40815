/*
 * Stand-in for Tencent's GDT user-action SDK (com.qq.gdt.action), which is not available here. It
 * keeps the init values, refuses actions before init and start (as the SDK drops them), and
 * logs each accepted action. Nothing is sent anywhere.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.logging.Logger;

public class GDTAction {

    private static final Logger logger = Logger.getLogger("GDTAction");
    private static volatile String userActionSetId;
    private static volatile String channelId;
    private static volatile ChannelType channelType;
    private static volatile boolean started = false;

    public static void init(Context context, String actionSetId, String secretKey, ChannelType type, String channel) {
        if (actionSetId == null || actionSetId.length() == 0 || secretKey == null || secretKey.length() == 0) {
            throw new IllegalArgumentException("userActionSetId and appSecretKey are required");
        }
        userActionSetId = actionSetId;
        channelType = type;
        channelId = channel;
    }

    public static void start() {
        if (userActionSetId == null) {
            throw new IllegalStateException("GDTAction not initialized");
        }
        started = true;
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    static void logAction(String actionType, JSONObject params) {
        if (!started) {
            logger.warning("GDTAction not started, drop " + actionType);
            return;
        }
        logger.info("action " + actionType + " set=" + userActionSetId + " channel=" + channelType + "/" + channelId
                + (params == null ? "" : " " + params));
    }
}
