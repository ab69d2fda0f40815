/*
 * Dispatches event requests that arrive as string maps. It reads event_type from the map and
 * rejects a missing or non-numeric type with code -1. Red packet types 1 to 3 go to the
 * RedPacketUtil singleton, and any other type gets a "not implemented" reply. All results come
 * back through IEventCallback.onFinish rather than as return values.
 */
package com.ys.sdk.base.event;

import android.text.TextUtils;

import com.ys.sdk.base.utils.LogUtil;

import java.util.HashMap;

/**
 * 事件分发工具类
 */
public class EventUtil {
    public static void callEvent(HashMap<String, String> map, IEventCallback callback) {
        // The type is parsed before the callback check; with a null callback nothing is reported
        // at all.
        int eventType = getEventType(map);
        if (callback == null) {
            LogUtil.warning("EventUtil====回调接口为空");
            return;
        }
        //默认eventType为-1
        if (eventType == -1) {
            callback.onFinish(-1, "event_type不能为空", "");
        } else {
            handleEvent(map, eventType, callback);
        }
    }

    private static void defaultEventImpl(IEventCallback callback) {
        callback.onFinish(-1, "暂未实现此功能", "");
    }

    private static int getEventType(HashMap<String, String> map) {
        int type = -1;
        try {
            if (map != null && map.containsKey(YsEventConstant.EVENT_TYPE)) {
                String typeValue = map.get(YsEventConstant.EVENT_TYPE);
                if (!TextUtils.isEmpty(typeValue)) {
                    // A value such as "abc" throws NumberFormatException, which is caught, so type
                    // stays -1.
                    type = Integer.parseInt(typeValue);
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return type;
    }

    private static void handleEvent(HashMap<String, String> map, int eventType, IEventCallback callback) {
        try {
            switch (eventType) {
                case YsEventConstant.EVENT_CHECK_RED_PACKET:
                case YsEventConstant.EVENT_RECEIVE_RED_PACKET:
                case YsEventConstant.EVENT_CASH_OUT_RED_PACKET:
                    RedPacketUtil.INSTANCE.handleEvent(map, eventType, callback);
                    break;
                default:defaultEventImpl(callback);
            }
        } catch (Exception e) {
            // An exception during dispatch is only logged, and the callback is not called.
            LogUtil.exception(e);
        }
    }
}
