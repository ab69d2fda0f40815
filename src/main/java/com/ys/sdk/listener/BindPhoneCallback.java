/*
 * Handles the reply to a bind-phone request. Failure hides loading and shows the server's error
 * text unchanged. Success shows a fixed message, stores the returned phone on the shared user info
 * and hands that user to SdkHelper.handleNoticeLogin.
 */
package com.ys.sdk.listener;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.BingPhoneFragment;
import com.ys.sdk.util.LogUtil;

import org.json.JSONObject;

public class BindPhoneCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final BingPhoneFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public BindPhoneCallback(BingPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("bingPhone===onFail=" + error);
        fragment.hideLoading();
        new ToastHelper(fragment.activity).showMessage(error, false);
    }

    @Override
    public void onSuccess(String result) {
        fragment.logMessage("bingPhone===onSuccess=" + result);
        fragment.hideLoading();
        new ToastHelper(fragment.activity).showMessage("绑定成功！", false);
        try {
            JSONObject jb = new JSONObject(result);
            // This throws if the reply has no data field. The catch then logs it after the success
            // message has already been shown, and the user info stays unchanged.
            String data = jb.getString("data");
            YueShengSdk.getInstance().getUserInfo().isBindphone = 1;
            YueShengSdk.getInstance().getUserInfo().userPhone = data;
            SdkHelper.handleNoticeLogin(fragment.activity, YueShengSdk.getInstance().getUserInfo());
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
