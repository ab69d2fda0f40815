/*
 * Registers an account from a typed account name and password. onViewCreated sets up the title,
 * agreement view, inputs and click targets, then shows loading and sends request 22 with the
 * common parameters; its answer goes to FastRegisterInfoCallback. Tapping the register button
 * checks the inputs and, if they pass, calls RoleReporter.submitRegister with a
 * FastRegisterCallback bound to this fragment. The other click targets switch screens through
 * navigateTo or toggle password visibility.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.listener.FastRegisterCallback;
import com.ys.sdk.listener.FastRegisterInfoCallback;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.panel.AgreementView;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.ui.BaseFragment;

import java.util.HashMap;

public class FastRegisterFragment extends BaseFragment {
    public EditText accountInput;
    public EditText passwordInput;
    /**
     * Starts false, so the first tap on the eye icon passes true to
     * ViewUtils.togglePasswordVisible.
     */
    public boolean passwordVisible = false;
    public String layoutName = "ys_fast_register_fragment";
    public ImageView passwordToggle;

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    public final void togglePasswordVisibility() {
        // The flag is flipped before the call, so ViewUtils always receives the new state.
        passwordVisible = !passwordVisible;
        ViewUtils.togglePasswordVisible(activity, passwordInput, passwordToggle, passwordVisible);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (matchesId(id, "ys_tv_phone_fast_reg_frg")) {
            navigateTo(4);
        } else if (matchesId(id, "ys_tv_login_fast_reg_frg")) {
            navigateTo(2);
        } else if (matchesId(id, "ys_btn_fast_reg_frg")) {
            try {
                // Both fields are trimmed, so leading and trailing spaces are neither validated
                // nor submitted.
                String account = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();

                // && stops at the first failing check: the agreement is checked only after both
                // inputs pass, and loading shows only when all three pass. An empty string goes as
                // the fourth argument.
                if (validateInput(2, account) && validateInput(4, password) && checkUserAgreement()) {
                    showLoading();
                    RoleReporter.getInstance().submitRegister(activity, account, password, "",
                            new FastRegisterCallback(FastRegisterFragment.this));
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } else if (matchesId(id, "ys_img_eyes_fast_reg_frg")) {
            togglePasswordVisibility();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            helper = new TitleHeader(activity, rootView);
            helper.setContent("一键注册", "便捷的账号注册方式", false);
            bindClickListeners(new String[]{"ys_tv_phone_fast_reg_frg",
                    "ys_tv_login_fast_reg_frg",
                    "ys_btn_fast_reg_frg",
                    "ys_img_eyes_fast_reg_frg"});
            // Built only for its effect on rootView; no reference is kept.
            new AgreementView(activity, rootView);
            accountInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_name_fast_reg_frg"));
            passwordInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_pwd_fast_reg_frg"));
            passwordToggle = (ImageView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_img_eyes_fast_reg_frg"));
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        try {
            // Loading is shown before the request goes out, and nothing in this class hides it.
            showLoading();
            FastRegisterInfoCallback callback = new FastRegisterInfoCallback(FastRegisterFragment.this);
            // request 22 fetches the fast register info
            try {
                // Kept in its own try, so a failed request is logged and the view set up above
                // still stands.
                HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                RequestManager.getInstance().asyncRequest(activity, 22, params, callback);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
