/*
 * Fills the fast register form with the username and password the server generated. Both outcomes
 * hide loading first. Failure shows the error with a prefix and leaves the inputs untouched.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.FastRegisterFragment;
import com.ys.sdk.util.LogUtil;

import org.json.JSONObject;

public class FastRegisterInfoCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final FastRegisterFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public FastRegisterInfoCallback(FastRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.hideLoading();
        fragment.logMessage("initFastRegInfo>>>fail=" + error);
        new ToastHelper(fragment.activity).showMessage("获取一键注册用户名密码失败：" + error, true);
    }

    @Override
    public void onSuccess(String result) {
        fragment.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives empty text for a missing key, so the inputs are cleared rather than
            // an exception thrown. Only a body that is not JSON reaches the catch.
            String username = jsonObject.optString("username");
            String password = jsonObject.optString("password");
            fragment.accountInput.setText(username);
            fragment.passwordInput.setText(password);
            fragment.togglePasswordVisibility();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
