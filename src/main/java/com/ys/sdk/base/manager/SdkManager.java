/*
 * Drives the SDK's server calls through RequestManager: init, login, channel-tag lookup, order
 * creation, a one-shot start report and a periodic role heartbeat. Every call starts from
 * RequestManager.createRequestMap, so tags that changeTag and updateNaturalUser write into the
 * shared base map affect all later requests. Results go back to YsSdk callbacks. Role data lives
 * in mRoleMap, and a single Timer with the m_timerTime counter paces heartbeats until
 * clearRoleInfo drops both.
 */
package com.ys.sdk.base.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.UserInfo;
import com.ys.sdk.base.utils.DeviceUtils;
import com.ys.sdk.base.utils.JsonParser;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.MyHttpUtils;
import com.ys.sdk.base.utils.YsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SdkManager {

    /**
     * Milliseconds the timer has counted since the last heartbeat; keepAlive resets it to 0, so
     * any immediate heartbeat restarts the five-minute wait.
     */
    private long m_timerTime;
    private Timer mTimer;
    private static final long EVENT_INTERVAL = 1000 * 60 * 5;//5分钟
    private final long m_timerPeriod = 1000 * 60;

    /**
     * Heartbeat parameters, built from a base-map copy on the first submitRoleInfo; later base-map
     * changes do not reach it until clearRoleInfo nulls it.
     */
    public HashMap<String, String> mRoleMap;

    //region 单例
    private static volatile SdkManager instance;

    public SdkManager() {
        m_timerTime = 0;
    }


    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only non-empty values overwrite the shared tags, so an empty tag3 leaves the previous tag3
     * in place.
     */
    private void changeTag(String tag1, String tag3) {
        try {
            if (!TextUtils.isEmpty(tag1)) {
                RequestManager.getInstance().setReqMap("tag1", tag1);
            }
            if (!TextUtils.isEmpty(tag3)) {
                RequestManager.getInstance().setReqMap("tag3", tag3);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    //endregion

    public void init(final Activity activity) {
        // Success stores the raw data string in YsSdk and then calls onInitSuccess, while failure
        // is only logged and nothing retries; the callback runs on the request worker thread
        // because request passes no activity.
        try {
            Map<String, String> params = RequestManager.getInstance().createRequestMap();
            params.put("os", "Android");
            params.put("pkg_name", activity.getPackageName());
            params.put("pkg_ver", "" + DeviceUtils.getGameVersionCode(activity));
            params.put("sdk_ver", "1.3.0");
            LogUtil.warning("SdkManager---sdk init");

            RequestManager.getInstance().request("https://gw.sdkservice.example/sdk/init.php", params, new RequestManager.IRequestCallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    LogUtil.warning("SdkManager---sdk init success" );
                    YsSdk.getInstance().setSdkInitResult(jsonStr);

                    onInitSuccess(activity);
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.warning("sdk init fail msg=" + msg);
                }
            });

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Only the channel id tested here skips the start report; every other channel sends it right
     * after init.
     */
    private void onInitSuccess(Activity activity) {
        // 14: Huawei channel
        if (YsSdk.getInstance().getChannelId() == 14){
            LogUtil.warning("华为渠道不走startReport");
        }else {
            startReport(activity);
        }
    }


    public void login(HashMap<String, String> params) {
        // Caller params override base keys because putAll comes after the copy, but channel_id is
        // set last and always wins; both outcomes reach YsSdk.onAuthFinish, with the raw data or
        // the failure message.
        try {
            HashMap<String, String> map = RequestManager.getInstance().createRequestMap();
            map.putAll(params);
            map.put("channel_id", "" + YsSdk.getInstance().getChannelId());
            RequestManager.getInstance().request("https://gw.sdkservice.example/user/login.php", map, new RequestManager.IRequestCallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    UserInfo userInfo = JsonParser.parseUserInfo(jsonStr);
                    YsSdk.getInstance().onAuthFinish(true, userInfo, jsonStr);
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.warning("sdk login onFail=" + msg);
                    YsSdk.getInstance().onAuthFinish(false, null, msg);
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    /**
     * Afterwards the next submit of any scene rebuilds mRoleMap from the current base map, and the
     * next scene 2 or 3 submit creates a new timer.
     */
    public void clearRoleInfo() {
        LogUtil.warning("clearRoleInfo,清空角色信息，取消定时任务");
        if (mRoleMap != null) {
            mRoleMap = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public interface IGetChannelTagCallback {
        void onSuccess(String jsonStr);

        void onFail(String msg);
    }

    /**
     * callback.onFail is never called: an empty channelInfo, a cache hit, a server reply and a
     * failed request all end in onSuccess, so callers always continue. Only a cache hit passes the
     * tag itself; the other paths pass a status message.
     */
    public void getChannelTag(final String channelInfo, final IGetChannelTagCallback callback) {
        if (TextUtils.isEmpty(channelInfo)) {
            callback.onSuccess("the channelInfo is null,no need to handle");
            return;
        }
        //先从本地查询，是否有值
        final SharedPreferences preferences = YsSdk.getInstance().getActivity().getSharedPreferences("sdk_channel_info", Activity.MODE_PRIVATE);
        // Tags are cached per channelInfo. A hit needs a non-empty tag1, while an empty cached
        // tag3 leaves the current tag3 unchanged.
        final String temp_tag1 = preferences.getString("tag1_" + channelInfo, "");
        final String temp_tag3 = preferences.getString("tag3_" + channelInfo, "");
        if (!TextUtils.isEmpty(temp_tag1)) {
            changeTag(temp_tag1, temp_tag3);
            callback.onSuccess(temp_tag1);
            LogUtil.info("getChannelTag===temp_tag1=" + temp_tag1 + ",temp_tag3=" + temp_tag3);
        } else {
            this.requestChannelId(channelInfo, new RequestManager.IRequestCallback() {
                @Override
                public void onSuccess(String jsonStr) {

                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String tag1 = jsonObject.optString("tag1");
                        String tag3 = jsonObject.optString("tag3");
                        // Only a non-empty tag1 is applied and cached; a reply without it changes
                        // nothing, and the server is asked again next time.
                        if (!TextUtils.isEmpty(tag1)) {
                            SdkManager.this.changeTag(tag1, tag3);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("tag1_" + channelInfo, tag1);
                            editor.putString("tag3_" + channelInfo, tag3);
                            editor.apply();
                        }
                        LogUtil.info("requestChannelId===tag1=" + tag1 + ",tag3=" + tag3);
                    } catch (Exception e) {
                        LogUtil.exception(e);
                    }
                    callback.onSuccess("requestChannelId finish");
                }

                @Override
                public void onFail(String msg) {
                    callback.onSuccess("requestChannelId fail,but still continue===" + msg);
                }
            });
        }

    }


    public void requestChannelId(String channelInfo, RequestManager.IRequestCallback callback) {
        try {
            HashMap<String, String> map = RequestManager.getInstance().createRequestMap();
            map.put("channelinfo", channelInfo);
            // user_id is empty when no user has logged in yet.
            String userId = YsSdk.getInstance().getmUserInfo() != null ? YsSdk.getInstance().getmUserInfo().getUserId() : "";
            map.put("user_id", userId);
            RequestManager.getInstance().request("https://gw.sdkservice.example/user/vivo/get_channel_id.php", map, callback);

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    /**
     * channel_id here comes from the game config, while login uses YsSdk.getChannelId(). On
     * success the parsed OrderInfo goes to onCreateOrderSuccess with the original paymentInfo, and
     * failures go to onCreateOrderFail.
     */
    public void createOrder(PaymentInfo paymentInfo) {
        try {
            RoleInfo roleInfo = paymentInfo.getRoleInfo();

            HashMap<String, String> map = RequestManager.getInstance().createRequestMap();
            map.put("app_data", paymentInfo.getExtension());
            map.put("app_order_id", paymentInfo.getOrderId());
            map.put("money", "" + paymentInfo.getAmount());
            map.put("goods_name", paymentInfo.getProductName());
            map.put("goods_des", paymentInfo.getProductDesc());
            map.put("channel_id", "" + YsSdk.getInstance().getGameConfig().getChannelId());
            map.put("server_id", roleInfo.getServerId());
            String userId = YsSdk.getInstance().getmUserInfo() != null ? YsSdk.getInstance().getmUserInfo().getUserId() : "";
            map.put("user_id", userId);
            map.put("role_id", roleInfo.getRoleId());
            map.put("role_name", roleInfo.getRoleName());
            map.put("role_level", "" + roleInfo.getRoleLevel());
            map.put("server_name", roleInfo.getSeverName());
            map.put("product_id", paymentInfo.getProductId());

            map.put("sdk_ext_info", YsSdk.getInstance().getExtPayInfo());

            RequestManager.getInstance().request("https://gw.sdkservice.example/pay/add_order.php", map, new RequestManager.IRequestCallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    OrderInfo orderInfo = JsonParser.parseOrderInfo(jsonStr);
                    YsSdk.getInstance().onCreateOrderSuccess(paymentInfo, orderInfo);
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.warning("createOrder>>>>onFail=" + msg);
                    YsSdk.getInstance().onCreateOrderFail(msg);
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


    @SuppressLint("DefaultLocale")
    public void startReport(Activity activity) {
        try {
            // Sets the last report field: 1 on a first start, otherwise 0.
            boolean isFirst = YsUtils.isFirstStart(activity);
            int firstFlg = isFirst ? 1 : 0;
            HashMap<String, String> map = RequestManager.getInstance().createRequestMap();

            String oaidStr = RequestManager.getInstance().mOaid;
            LogUtil.warning("startReport====oaid=" + oaidStr);
            if (TextUtils.isEmpty(oaidStr)) oaidStr = "";
            String androidIdStr = RequestManager.getInstance().mAndroidId;
            String imeiStr = RequestManager.getInstance().mImei;

            // Builds one tab-separated line of 16 fields after the literal start: four tags,
            // device UUID, OS name, OS release, model, package, version code, version name, SDK
            // version, OAID, Android ID, IMEI and the first-start flag; a tag missing from the
            // base map prints as null.
            String content = String.format("start\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d",
                    map.get("tag1"),
                    map.get("tag2"),
                    map.get("tag3"),
                    map.get("tag4"),
                    map.get("device"),
                    "Android",
                    Build.VERSION.RELEASE,
                    Build.MODEL,
                    activity.getPackageName(),
                    "" + DeviceUtils.getGameVersionCode(activity),
                    DeviceUtils.getGameVersionName(activity),
                    "1.3.0",
                    oaidStr,
                    androidIdStr,
                    imeiStr,
                    firstFlg);
            String record = URLEncoder.encode(content, "UTF-8");
            String log_url = "https://log.sdkservice.example/log/event.php?ver=1&data=" + record;
            // Sent synchronously on the calling thread, and the reply is ignored; when called from
            // onInitSuccess this is the request worker thread.
            MyHttpUtils.httpGet(log_url);
            LogUtil.info("startReport>>>>end");


        } catch (UnsupportedEncodingException e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 上报游戏角色信息
     *
     * @param info
     */
    public void submitRoleInfo(RoleInfo info) {
        try {
            // Created once from a base-map copy, after which each call overwrites the role fields
            // in place. Only scenes 2 and 3 send at once; other scenes just update what the next
            // timed heartbeat carries.
            if (mRoleMap == null) mRoleMap = RequestManager.getInstance().createRequestMap();

            mRoleMap.put("role_id", info.getRoleId());
            mRoleMap.put("role_name", info.getRoleName());
            mRoleMap.put("role_level", info.getRoleLevel() + "");
            mRoleMap.put("server_id", info.getServerId());
            mRoleMap.put("server_name", info.getSeverName());
            String userId = YsSdk.getInstance().getmUserInfo() != null ? YsSdk.getInstance().getmUserInfo().getUserId() : "";
            mRoleMap.put("user_id", userId);

            // scenes 2 and 3 trigger an immediate heartbeat
            if (info.getScene_Id() == RoleInfo.SCENE_CREATE_ROLE || info.getScene_Id() == RoleInfo.SCENE_ENTER_GAME) {
                keepAlive();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Starts the timer on first use, resets the five-minute count and refreshes time, so every
     * send carries a new timestamp and therefore a new sign. Channel id 1 goes to the user alive
     * endpoint and all other channels to the event log endpoint; replies are only logged.
     */
    private void keepAlive() {
        try {
            LogUtil.info("keepAlive---------");
            if (mTimer == null) {
                initTimer();
            }
            m_timerTime = 0;
            mRoleMap.put("time", "" + System.currentTimeMillis() / 1000);
            String url = "";
            if (YsSdk.getInstance().getGameConfig().getChannelId() == 1) {
                url = "https://gw.sdkservice.example/user/alive.php";
            } else {
                url = "https://log.sdkservice.example/log/event.php";
            }
            RequestManager.getInstance().request(url, mRoleMap, new RequestManager.IRequestCallback() {
                @Override
                public void onSuccess(String jsonStr) {
                    LogUtil.info("submitRoleInfo>>>onSuccess=" + jsonStr);
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.info("submitRoleInfo>>>onFail=" + msg);
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Ticks every 60 s after a 60 s delay and adds 60000 to m_timerTime, sending once the count
     * reaches 300000. Ticks at 60 to 240 s skip, and the tick at 300 s calls keepAlive, which
     * resets the count; the task runs on the Timer's own thread.
     */
    private void initTimer() {
        LogUtil.warning("初始化Timer，开启角色信息心跳");
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                m_timerTime += m_timerPeriod;
                if (m_timerTime < EVENT_INTERVAL) {
                    LogUtil.info("未到上报时间");
                    return;
                }
                if (mRoleMap == null) {
                    LogUtil.info("角色信息为空");
                    return;
                }
                keepAlive();
            }
        }, m_timerPeriod, m_timerPeriod);
    }


    /**
     * tag4 is stored whenever it is non-empty. The tags advance only if tag1 is 12 characters, not
     * all zeros, ends in a channel of 1 to 99, and has index 5 through 11 equal to five zeros plus
     * the game's channel id in two digits. Example with game channel 7: tag1 123450000007 ends in
     * 0000007, so tag1 becomes 123450000008 and tag3 becomes 8. A game channel id of 100 or more
     * formats longer than seven characters and never matches.
     */
    public void updateNaturalUser(String tag4) {
        boolean hasTag4 = false;
        if (!TextUtils.isEmpty(tag4)) {
            hasTag4 = true;
            RequestManager.getInstance().setReqMap("tag4", tag4);
        }
        String tag1 = RequestManager.getInstance().getReqMap().get("tag1");
        int tag_channel_id = getChannelId(tag1);
        if (TextUtils.isEmpty(tag1)) {
            LogUtil.info("updateNaturalUser>>>>>tag1= null");
        } else if ("000000000000".equals(tag1)) {
            LogUtil.info("updateNaturalUser>>>>>tag1==000000000000");
        } else if (tag1.length() != 12) {
            LogUtil.info("updateNaturalUser>>>>>tag1.length() != 12");
        } else if (tag_channel_id <= 0) {
            LogUtil.info("updateNaturalUser>>>>>channelId<=0");
        } else if (tag_channel_id > 99) {
            LogUtil.info("updateNaturalUser>>>>>channelId>99");
        } else if (hasTag4 && tag1.substring(5, 12).equals(String.format(Locale.CHINA, "%05d%02d", 0, YsSdk.getInstance().getGameConfig().getChannelId()))) {
            long tag1Number = Long.parseLong(tag1);
            ++tag1Number;
            ++tag_channel_id;
            RequestManager.getInstance().setReqMap("tag1", "" + tag1Number);
            RequestManager.getInstance().setReqMap("tag3", "" + tag_channel_id);
            LogUtil.info("updateNaturalUser====" + RequestManager.getInstance().getReqMap());
        }
    }

    //获取渠道号
    public int getChannelId(String tag1) {
        int channelId = 0;
        if (!TextUtils.isEmpty(tag1) && tag1.length() == 12) {
            try {
                channelId = Integer.parseInt(tag1.substring(10, 12));
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
        return channelId;
    }
}
