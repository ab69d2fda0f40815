/*
 * Builds signed GET requests for the SDK server and turns the replies into IRequestCallback
 * results. A shared baseMap holds per-device parameters that initBaseRequestMap fills once.
 * createRequestMap copies baseMap and adds a timestamp, and callers then add their own keys.
 * createRequestBody sorts the keys, URL-encodes the pairs and appends an MD5 sign, and
 * asyncRequest puts that body in the query string. startRequest runs the GET on a ThreadUtil
 * worker, and handlerResult decides between onSuccess and onFail.
 */
package com.ys.sdk.base.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.BaseJsonBean;
import com.ys.sdk.base.utils.DeviceUtils;
import com.ys.sdk.base.utils.JsonParser;
import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.Md5Utils;
import com.ys.sdk.base.utils.MyHttpUtils;
import com.ys.sdk.base.utils.ThreadUtil;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RequestManager {


    private static volatile RequestManager instance;

    private RequestManager() {

    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }


    public interface IRequestCallback {
        void onSuccess(String jsonStr);

        void onFail(String msg);
    }

    /**
     * Filled by initDeviceUuid and empty until initBaseRequestMap runs; mDeviceId takes the first
     * non-empty value of OAID, IMEI and Android ID.
     */
    public String mDeviceId = "";
    public String mAndroidId = "";
    public String mImei = "";
    public String mOaid = "";

    public String mDeviceUuid = "";

    /**
     * Copied into every createRequestMap result, so changes reach later requests only and never
     * maps already copied.
     */
    private HashMap<String, String> baseMap = new HashMap<>();

    public void setReqMap(String key, String value) {
        baseMap.put(key, value);
    }

    public HashMap<String, String> getReqMap() {
        return baseMap;
    }

    public static String encode(String param) {
        String result = "";
        try {
            result = URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    /**
     * The signed string holds only the values, concatenated and followed by the game's app key;
     * the keys are not part of it.
     */
    private String getSignWith(String str) {
        str += YsSdk.getInstance().getGameConfig().getAppKey();
        return Md5Utils.md5(str);
    }

    public void asyncRequest(final Activity activity, final String url, Map<String, String> map, final IRequestCallback callback) {

        final String bodyStr = createRequestBody(map);
        LogUtil.info("asyncRequest====" + bodyStr);

        startRequest(activity, url + "?" + bodyStr, bodyStr, callback);
    }


    /**
     * The GET never runs on the calling thread. The callback goes to the activity's UI thread only
     * when an activity is given and is not finishing; request() passes null, so its callbacks
     * always run on the worker thread.
     */
    private void startRequest(final Activity activity, final String url, final String bodyStr, final IRequestCallback callback) {
        try {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    final String back_str = MyHttpUtils.httpGet(url);

                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerResult(back_str, callback);
                            }
                        });
                    } else {
                        handlerResult(back_str, callback);
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Checks run in order: an empty reply gives a fixed network-error message, a reply starting
     * with ERROR is passed through whole, and a parsed non-zero ret passes the server's msg; only
     * ret 0 reaches onSuccess, with the data field.
     */
    private void handlerResult(String back_str, IRequestCallback callback) {
        if (TextUtils.isEmpty(back_str)) {
            callback.onFail("网络异常");
            return;
        }

        if (back_str.startsWith("ERROR")) {
            callback.onFail(back_str);
            return;
        }

        BaseJsonBean jsonBean = JsonParser.parserBaseJsonBean(back_str);
        if (jsonBean.getRet() != 0) {
            callback.onFail(jsonBean.getMsg());
            return;
        }

        callback.onSuccess(jsonBean.getData());
    }


    public void request(String url, Map<String, String> map, IRequestCallback callback) {
        asyncRequest(null, url, map, callback);
    }


    /**
     * Returns a fresh map, so callers can add keys without touching baseMap; time is in seconds,
     * e.g. 123456789 ms becomes 123456.
     */
    public HashMap<String, String> createRequestMap() {

        HashMap<String, String> map = new HashMap<>();

        if (!baseMap.isEmpty()) {
            map.putAll(baseMap);
        }

        map.put("time", "" + System.currentTimeMillis() / 1000);
        return map;
    }


    public String createRequestBody(Map<String, String> map) {

        String result = "";
        try {
            // Natural String order makes the signed string deterministic. Example: {time=100,
            // app_id=7} sorts to app_id, time, giving app_id=7&time=100&sign=... with the signed
            // string 7100 plus the app key; null or empty values are sent and signed as empty.
            Object[] key_arr = map.keySet().toArray();
            Arrays.sort(key_arr);
            StringBuilder sb = new StringBuilder();

            StringBuilder rawStr = new StringBuilder();

            for (Object key : key_arr) {
                String val = map.get(key);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
                rawStr.append(val);
                sb.append(key).append("=").append(encode(val)).append("&");
            }
            String signStr = getSignWith(rawStr.toString());

            sb.append("sign=").append(encode(signStr));
            result = sb.toString();
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        return result;
    }

    /**
     * The UUID's high 64 bits are the Android ID hash; the low 64 bits are the device id hash
     * shifted up, OR'd with the serial hash, and a negative serial hash sign-extends and sets all
     * upper 32 bits.
     */
    private void initDeviceUuid(Activity activity) {
        mAndroidId = DeviceUtils.getAndroidId(activity);
        mImei = DeviceUtils.getDeviceId(activity);
        mOaid = YsSdk.getInstance().getOaid();
        if (!TextUtils.isEmpty(mOaid)) {
            mDeviceId = mOaid;
            LogUtil.warning(" mDeviceId = mOaid" + "=====" + mDeviceId);
        } else if (!TextUtils.isEmpty(mImei)) {
            mDeviceId = mImei;
            LogUtil.warning("mDeviceId = mImei" + "=====" + mDeviceId);
        } else {
            mDeviceId = mAndroidId;
            LogUtil.warning("mDeviceId = mAndroidId" + "=====" + mDeviceId);
        }

        String serialStr = DeviceUtils.getSerial(activity);
        mDeviceUuid = new UUID(mAndroidId.hashCode(), ((long) mDeviceId.hashCode() << 32) | serialStr.hashCode()).toString();
    }

    /**
     * tag4 starts empty and ver is fixed at 1; tag1, tag3 and tag4 can later be overwritten
     * through setReqMap.
     */
    public void initBaseRequestMap(Activity activity) {
        initDeviceUuid(activity);
        baseMap.put("app_id", "" + YsSdk.getInstance().getGameConfig().getAppId());
        baseMap.put("tag1", DeviceUtils.getChannelTag(activity));
        baseMap.put("tag2", "" + YsSdk.getInstance().getGameConfig().getAppId());
        baseMap.put("tag3", "" + YsSdk.getInstance().getGameConfig().getChannelId());

        baseMap.put("tag4", "");

        baseMap.put("device", mDeviceUuid);
        baseMap.put("ver", "1");
    }

    public void setBaseMap(HashMap<String, String> map) {
        this.baseMap = map;
    }
}
