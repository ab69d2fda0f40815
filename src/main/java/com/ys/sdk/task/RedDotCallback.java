/*
 * Handles the result of the red dot request. An error is only logged. A successful response is
 * parsed into a RedDotBean, stored on the SDK, and followed by a refresh of the floating window's
 * red dots.
 */
package com.ys.sdk.task;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.param.RedDotBean;
import com.ys.sdk.util.LogUtil;

import org.json.JSONObject;

public class RedDotCallback implements RequestManager.ResultCallback {

    public final YueShengSdk sdk;
    public RedDotCallback(YueShengSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onError(String error){
        sdk.logInfo("checkRedDot===onFail=" + error);
    }

    @Override
    public void onSuccess(String result) {
        sdk.logInfo("checkRedDot===onSuccess="+result);
        // The bean is created before parsing, so invalid JSON still stores a bean with default
        // counts and still triggers the refresh; keys missing from valid JSON give 0 through
        // optInt.
        RedDotBean bean = new RedDotBean();
        try {
            JSONObject object = new JSONObject(result);
            // 总数   公告   礼包   优惠券
            bean.countNum = object.optInt("count_num");
            bean.noticeNum = object.optInt("notice_num");
            bean.giftNum = object.optInt("gift_num");
            bean.couponNum = object.optInt("coupon_num");
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        sdk.redDotBean = bean;
        sdk.getmFloatWindowUtil().updateRedDot();
    }
}
