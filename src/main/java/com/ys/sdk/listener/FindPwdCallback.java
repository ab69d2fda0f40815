/*
 * Finishes the find password flow. The phone and new password are fixed when the callback is
 * built, so success stores the submitted values, not whatever the inputs hold when the reply
 * comes. Success hides loading, shows a message, saves the account locally and navigates with
 * navigateTo(2). Failure shows the error and hides loading.
 */
package com.ys.sdk.listener;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.ui.fragment.FindPwdFragment;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.util.LogUtil;

public class FindPwdCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final FindPwdFragment fragment;

    /**
     * 手机号
     */
    public final String phone;

    /**
     * 修改后的密码
     */
    public final String newPassword;

    /**
     * 构造方法
     *
     * @param fragment    Fragment 引用
     * @param phone       手机号
     * @param newPassword 修改后的密码
     */
    public FindPwdCallback(FindPwdFragment fragment, String phone, String newPassword) {
        this.fragment = fragment;
        this.phone = phone;
        this.newPassword = newPassword;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("findPwd>>>fail=" + error);
        new ToastHelper(fragment.activity).showMessage("修改密码失败：" + error, true);
        fragment.hideLoading();
    }

    @Override
    public void onSuccess(String result) {
        fragment.hideLoading();
        handleResetPwdSuccess(fragment, phone, newPassword);
    }

    /**
     * 处理重置密码成功逻辑，保存账号信息并跳转
     *
     * @param phone       手机号
     * @param newPassword 修改后的密码
     */
    private void handleResetPwdSuccess(BaseFragment fragment, String phone, String newPassword) {
        try {
            new ToastHelper(fragment.activity).showMessage("修改密码成功！", false);
            // The last two fields are saved as empty strings. If saving throws, the catch skips
            // the navigation below.
            AccountDb.getInstance(fragment.activity).saveAccount(phone, newPassword, "", "");
            fragment.navigateTo(2);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
