/*
 * Shows the SMS-code login screen. On view creation it sets the title header and the agreement
 * view, binds the register and login buttons, and finds the phone and code fields. A login tap
 * trims both fields and checks the phone, the code and the agreement in that order. It then sends
 * one request built from the common parameters, with the phone sent as "name", and passes the
 * reply to a MsnLoginCallback that holds this fragment.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.listener.MsnLoginCallback;
import com.ys.sdk.listener.MsnLoginClickListener;
import com.ys.sdk.panel.AgreementView;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.ui.BaseFragment;

import java.util.HashMap;

/**
 * ClassName:MsnLoginFragment
 * Function: 手机验证码登录界面
 */
public class MsnLoginFragment extends BaseFragment {
    public String layoutName = "ys_msn_login_fragment";
    public EditText phoneEdit, codeEdit;

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            helper = new TitleHeader(activity, rootView);
            helper.setContent("验证码登录", "快捷安全的登录方式", true);
            new AgreementView(activity, rootView);

            // Both ids go through one bindClickListeners call, so onClick must tell them apart
            // again with matchesId.
            String[] ids = {
                    "ys_tv_user_reg_msn_login_frg",//注册
                    "ys_btn_msn_login_frg"//登录
            };
            bindClickListeners(ids);

            //手机号和验证码
            phoneEdit = (EditText) ViewUtils.findViewById(rootView, getIdByName("ys_edt_phone_msn_login_frg"));
            codeEdit = (EditText) ViewUtils.findViewById(rootView, getIdByName("ys_edt_code_msn_login_frg"));

            // The listener wraps this fragment, so the send-code action in CodePresenter can read
            // phoneEdit back from it; countdown is not declared here and comes from BaseFragment.
            countdown = new CodePresenter(activity, new MsnLoginClickListener(this));

        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (matchesId(id, "ys_tv_user_reg_msn_login_frg")) {
            //注册
            navigateTo(3);
        } else if (matchesId(id, "ys_btn_msn_login_frg")) {
            //手机验证码登录
            try {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                // The && chain stops at the first failure: a bad phone never gets the code
                // checked, and the agreement check runs only when both inputs pass. So showLoading
                // runs only when a request is about to be sent.
                if (validateInput(3, phone) && validateInput(1, code) && checkUserAgreement()) {
                    showLoading();//请求之前弹出进度框
                    RoleReporter.getInstance();
                    MsnLoginCallback callback = new MsnLoginCallback(this);
                    // The inner try keeps a failure while building or sending the parameters
                    // inside this block; either way the exception is only logged.
                    try {
                        HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                        params.put("channel_id", "1");
                        params.put("name", phone);
                        params.put("code", code);
                        params.put("is_attribution", "1");
                        RequestManager.getInstance().asyncRequest(activity, 4, params, callback);
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }

        }
    }
}
