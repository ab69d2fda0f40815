/*
 * Builds, signs and sends API requests. asyncRequest turns a parameter map into a sorted, signed
 * query string, queues an AsyncRequestTask on ThreadPools.executor, and the task later feeds the
 * response to dispatchResult, which routes it to the ResultCallback. buildCommonParams supplies a
 * fresh map seeded with the extraParams collected by addParam plus a timestamp. The singleton
 * shares extraParams between all callers.
 */
package com.ys.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.param.BaseJsonBean;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ThreadPools;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    public interface ResultCallback {

        void onSuccess(String result);

        void onError(String result);

    }


    public String host = "";

    public String path = "";

    public String method = "";

    public String version = "";

    public static RequestManager instance = null;

    public String channel = "";

    /**
     * Device identifiers gathered at init (YueShengSdk.initWithPhonePermission); "" until then.
     */
    public String androidId = "";

    public String imei = "";

    public String oaid = "";

    public String mDeviceId = "";

    public String mDeviceUuid = "";

    /**
     * Extra parameters added to every map built by buildCommonParams; filled through addParam.
     */
    public HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Double-checked lazy creation of the shared instance.
     */
    public static RequestManager getInstance() {
        if (null == instance) {
            synchronized (RequestManager.class) {
                if (null == instance) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keys are sorted so the query and the sign use the same order; the sign is the MD5 of the raw
     * values concatenated without keys, followed by the app key. Example: {time=100, a="x y"}
     * gives "a=x+y&time=100&sign=" plus the encoded md5 of "x y100" and the app key. Null or empty
     * values count as empty strings, and any unexpected failure returns an empty string.
     */
    public String buildSignedQuery(Map<String, String> params) {
        try {

            StringBuilder sb = new StringBuilder();
            Object[] keys = params.keySet().toArray();
            Arrays.sort(keys);
            //拼接每个参数的值为纯字符串
            StringBuilder sbBeauty = new StringBuilder();
            String key, value;
            for (int i = 0, length = keys.length; i < length; i++) {
                key = (String) keys[i];
                value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                sbBeauty.append(value);
                String encodedValue;
                try {
                    encodedValue = URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    LogUtil.logError(e);
                    // A value that fails to encode is sent empty, while the raw value has already
                    // gone into the sign input.
                    encodedValue = "";
                }
                sb.append(key).append("=").append(encodedValue).append("&");
            }

            String sign = SdkHelper.md5(sbBeauty.toString() + YueShengSdk.getInstance().getAppKey());

            String encodedSign;
            try {
                encodedSign = URLEncoder.encode(sign, "UTF-8");
            } catch (Exception e) {
                LogUtil.logError(e);
                encodedSign = "";
            }
            sb.append("sign=").append(encodedSign);
            return sb.toString();
        } catch (Exception e) {
            LogUtil.logError(e);
            return "";
        }
    }

    /**
     * 创建公共参数,可以将一些常用的业务参数放入
     *
     * @return
     */
    public HashMap<String, String> buildCommonParams() {
        // A new map on each call, so callers can add request fields without changing extraParams.
        HashMap<String, String> params = new HashMap();

        if (!extraParams.isEmpty()) {
            params.putAll(extraParams);
        }

        // Unix time in whole seconds, for example 1234567 ms becomes "1234".
        long time = System.currentTimeMillis() / 1000;
        params.put("time", "" + time);
        return params;
    }

    /**
     * 异步请求
     *
     * @param activity
     * @param requestType
     * @param params
     * @param callback
     */
    public void asyncRequest(Activity activity, int requestType, Map<String, String> params, ResultCallback callback) {
        // Signing happens on the caller's thread; only the network call and dispatch run in the
        // task.
        String query = buildSignedQuery(params);
        LogUtil.logger.info("asyncRequest====" + query);
        try {
            AsyncRequestTask task = new AsyncRequestTask(this, requestType, query, activity, callback);
            ThreadPools.executor.execute(task);
        } catch (Exception e) {
            // If the task cannot be queued the error is only logged and the callback is never
            // called.
            LogUtil.logError(e);
        }

    }

    /**
     * A null or empty key is ignored; a repeated key overwrites the earlier value.
     */
    public void addParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        extraParams.put(key, value);
    }

    /**
     * Three outcomes: an empty response gives onError with a fixed message, a response starting
     * with "ERROR" is passed to onError whole, otherwise the JSON is parsed and code 0 sends data
     * to onSuccess while any other code sends msg to onError.
     */
    public static void dispatchResult(RequestManager requestManager, String result, ResultCallback callback) {
        if (TextUtils.isEmpty(result)) {
            callback.onError("网络异常");
        } else if (result.startsWith("ERROR")) {
            callback.onError(result);
        } else {
            BaseJsonBean jsonBean = SdkHelper.parseApiResponse(result);
            if (jsonBean.code == 0)
                callback.onSuccess(jsonBean.data);
            else {
                callback.onError(jsonBean.msg);
            }
        }
    }

}
