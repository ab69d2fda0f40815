/*
 * Turns JSON response strings into the SDK's model objects: an order, a user, and the common
 * ret/msg/data envelope. Each method always returns a new object and never null. If the text is
 * not valid JSON, the error is logged through LogUtil and the object keeps its own defaults for
 * the fields that were not set.
 */
package com.ys.sdk.base.utils;

import com.ys.sdk.base.model.BaseJsonBean;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.UserInfo;

import org.json.JSONObject;

public class JsonParser {

    /**
     * optString returns an empty string for a missing key, so an absent ext_info or order_id
     * becomes "" rather than null.
     */
    public static OrderInfo parseOrderInfo(String str){
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject jsonObject = new JSONObject(str);
            orderInfo.setExtInfo(jsonObject.optString("ext_info"));
            orderInfo.setOrderId(jsonObject.optString("order_id"));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return orderInfo;
    }

    public static UserInfo parseUserInfo(String str){
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject jsonObject = new JSONObject(str);
            userInfo.setExtInfo(jsonObject.optString("ext_info"));
            userInfo.setSessionId(jsonObject.optString("session_id"));
            userInfo.setUserId(jsonObject.optString("user_id"));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return userInfo;
    }



    /**
     * optInt falls back to -1 when ret is missing or not a number. If the whole text is not JSON,
     * setRet is never called and ret keeps the bean's default. A nested data object comes back as
     * its JSON text, ready for a second parse.
     */
    public static BaseJsonBean parserBaseJsonBean(String res) {
        BaseJsonBean baseJsonBean = new BaseJsonBean();
        try {
            JSONObject jsonObject = new JSONObject(res);
            baseJsonBean.setRet(jsonObject.optInt("ret", -1));
            baseJsonBean.setMsg(jsonObject.optString("msg"));
            baseJsonBean.setData(jsonObject.optString("data"));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return baseJsonBean;
    }


}
