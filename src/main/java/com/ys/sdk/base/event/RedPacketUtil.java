/*
 * Runs red packet actions (query activity, receive, cash out) as requests through RequestManager.
 * handleEvent first requires a current user id and a reported role. It then picks a URL from the
 * event type and a host chosen by channel id or by setBaseHost. Request params are a copy of the
 * cached base map plus time, user, server and role ids, to which cashOut or receiveRedPacket add
 * their own id. baseHost and baseMap live on the shared singleton and persist across calls.
 */
package com.ys.sdk.base.event;

import android.text.TextUtils;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.manager.RequestManager;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.utils.LogUtil;

import java.util.HashMap;

/**
 * 红包类
 */
public class RedPacketUtil {

    public static final String YUE_SHENG_HOST = "https://hb.alpha-games.example";
    public static final String XIN_YOU_HOST = "https://hb-gs.beta-play.example";

    /**
     * A public mutable singleton used by EventUtil; its host and base map are kept between events.
     */
    public static RedPacketUtil INSTANCE = new RedPacketUtil();

    //红包请求接口的baseUrl
    public String baseHost = "";
    /**
     * Filled from RequestManager on first use when empty or null, then reused.
     */
    private HashMap<String, String> baseMap = new HashMap<>();

    private void cashOut(String url, HashMap<String, String> reqMap, HashMap<String, String> eventMap, IEventCallback callback) {
        String cashOutId = "";
        // A missing key leaves the id empty, and the request is rejected before it is sent.
        if (eventMap != null && eventMap.containsKey(YsEventConstant.CASH_OUT_ID)) {
            cashOutId = eventMap.get(YsEventConstant.CASH_OUT_ID);
        }
        if (TextUtils.isEmpty(cashOutId)) {
            callback.onFinish(-1, "提现档位id不能为空", "");
        } else {
            reqMap.put(YsEventConstant.CASH_OUT_ID, cashOutId);
            startRequest(url, reqMap, callback);
        }
    }

    /**
     * 检查红包状态
     */
    private void checkRedPacketInfo(String url, HashMap<String, String> reqMap, IEventCallback callback) {
        startRequest(url, reqMap, callback);
    }

    /**
     * 初始化公共请求参数map
     */
    private HashMap<String, String> createRequestMap() {
        // A fresh copy for each request, so per-request keys never enter the cached baseMap.
        HashMap<String, String> requestMap = new HashMap<>();
        if (baseMap != null && !baseMap.isEmpty()) {
            requestMap.putAll(baseMap);
        } else {
            // Cached after the first fetch; if RequestManager returns null, the fetch is retried
            // on the next request.
            baseMap = RequestManager.getInstance().getReqMap();
            if (baseMap != null) {
                requestMap.putAll(baseMap);
            }
        }
        // Seconds, not milliseconds; for example 1234567 ms becomes "1234".
        long time = System.currentTimeMillis() / 1000;
        requestMap.put("time", time + "");
        return requestMap;
    }

    private String getBaseHost() {
        // Resolved only once. Channel ids other than 1 and 35 leave it empty, and resolution is
        // tried again on the next call.
        if (TextUtils.isEmpty(baseHost)) {
            switch (YsSdk.getInstance().getChannelId()) {
                case 1:
                    baseHost = YUE_SHENG_HOST;
                    break;
                case 35:
                    baseHost = XIN_YOU_HOST;
                    break;
            }
        }
        return baseHost;
    }

    private String getCashOutRedPacketUrl() {
        return getBaseHost() + "/edit/xyx_cash_out";
    }

    private String getCheckRedPacketUrl() {
        return getBaseHost() + "/get/xyx_activity";
    }

    private String getReceiveRedPacketUrl() {
        return getBaseHost() + "/edit/xyx_receive_red_packet";
    }

    private String getUrlByType(int type) {
        // Types outside 1 to 3, or no host, return an empty string, which handleEvent reports with
        // code 1.
        String url = "";
        if (TextUtils.isEmpty(getBaseHost())) return url;
        switch (type) {
            case YsEventConstant.EVENT_CHECK_RED_PACKET:
                url = getCheckRedPacketUrl();
                break;
            case YsEventConstant.EVENT_CASH_OUT_RED_PACKET:
                url = getCashOutRedPacketUrl();
                break;
            case YsEventConstant.EVENT_RECEIVE_RED_PACKET:
                url = getReceiveRedPacketUrl();
                break;
        }
        return url;
    }

    /**
     * 点击领取红包
     */
    private void receiveRedPacket(String url, HashMap<String, String> reqMap, HashMap<String, String> eventMap, IEventCallback callback) {
        String redPacketId = "";
        // Same rule as cashOut: an empty or missing id stops the action before any request.
        if (eventMap != null && eventMap.containsKey(YsEventConstant.RED_PACKET_ID)) {
            redPacketId = eventMap.get(YsEventConstant.RED_PACKET_ID);
        }
        if (TextUtils.isEmpty(redPacketId)) {
            callback.onFinish(-1, "红包id不能为空", "");
        } else {
            reqMap.put(YsEventConstant.RED_PACKET_ID, redPacketId);
            startRequest(url, reqMap, callback);
        }
    }

    private void startRequest(String url, HashMap<String, String> reqMap, IEventCallback callback) {
        try {
            // The response string is passed on unchanged as data, with code 0.
            RequestManager.getInstance().request(url, reqMap, new RequestManager.IRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    callback.onFinish(0, "success", response);
                }

                @Override
                public void onFail(String msg) {
                    callback.onFinish(-1, msg, "");
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
            // Only an exception thrown synchronously by request ends up here; it is reported with
            // -1 and the exception message.
            callback.onFinish(-1, "fail==" + e.getMessage(), "");
        }
    }

    public void handleEvent(HashMap<String, String> eventMap, int eventType, IEventCallback callback) {
        try {
            // Checks run in order (uid, then role, then URL), and the first failure is the only
            // one reported.
            String uid = YsSdk.getInstance().getCurrentUid();
            RoleInfo roleInfo = YsSdk.getInstance().getRoleInfo();
            String url = getUrlByType(eventType);
            if (TextUtils.isEmpty(uid)) {
                callback.onFinish(-1, "用户未登录", "");
            } else if (roleInfo == null || TextUtils.isEmpty(roleInfo.getRoleId())) {
                callback.onFinish(-1, "未上报角色信息", "");
            } else if (TextUtils.isEmpty(url)) {
                // The only failure reported with code 1 instead of -1.
                callback.onFinish(1, "获取请求地址失败", "");
            } else {
                //创建基础请求参数
                HashMap<String, String> requestMap = createRequestMap();
                //添加额外请求参数
                requestMap.put("user_id", uid);
                requestMap.put("server_id", roleInfo.getServerId());
                requestMap.put("role_id", roleInfo.getRoleId());
                //开始请求请求操作：查询、领取、提现
                switch (eventType) {
                    case YsEventConstant.EVENT_CHECK_RED_PACKET:
                        checkRedPacketInfo(url, requestMap, callback);
                        break;
                    case YsEventConstant.EVENT_CASH_OUT_RED_PACKET:
                        cashOut(url, requestMap, eventMap, callback);
                        break;
                    case YsEventConstant.EVENT_RECEIVE_RED_PACKET:
                        receiveRedPacket(url, requestMap, eventMap, callback);
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions here are only logged, so the callback may never be called.
            LogUtil.exception(e);
        }
    }

    /**
     * 设置请求域名
     */
    public void setBaseHost(String baseUrl) {
        // Empty input is ignored, so a host that has been set cannot be cleared this way.
        if (!TextUtils.isEmpty(baseUrl)) {
            LogUtil.info("setBaseHost====" + baseUrl);
            baseHost = baseUrl;
        }
    }

    /**
     * 设置请求基础参数
     */
    public void setBaseMap(HashMap<String, String> map) {
        if (map != null && !map.isEmpty()) {
            LogUtil.info("setBaseMap====" + map);
            // The caller's map itself is stored; createRequestMap copies from it for each request.
            baseMap = map;
        }
    }
}
