/*
 * Phone-number registration screen: it builds the title header and agreement view, binds the three
 * clickable views and looks up the phone, password and code inputs. A CodePresenter wired to a
 * PhoneRegisterSubmitListener over this fragment drives the verification-code part. On the
 * register tap the three trimmed inputs are checked in order, then the agreement. Only then is the
 * loading indicator shown and the request sent through RoleReporter, with a PhoneRegisterCallback
 * holding this fragment to receive the outcome.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.listener.PhoneRegisterCallback;
import com.ys.sdk.listener.PhoneRegisterSubmitListener;
import com.ys.sdk.panel.AgreementView;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

/**
 * 手机号注册Fragment
 */
public class PhoneRegisterFragment extends BaseFragment {
    public String fragmentName = "ys_phone_register_fragment";
    public ImageView eyeIcon;
    public EditText phoneInput;
    public EditText passwordInput;
    public EditText codeInput;
    /**
     * Starts false, and each eye tap flips it and passes the new value to ViewUtils, so the
     * password field and the icon always follow this flag rather than their own state.
     */
    public boolean passwordVisible = false;

    @Override
    public String getLayoutName() {
        return fragmentName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            helper = new TitleHeader(activity, rootView);
            helper.setContent("手机号注册","降低风险的注册方式",true);
            new AgreementView(activity,rootView);
            bindClickListeners(new String[]{"ys_ly_user_phone_reg_frg","ys_img_eyes_phone_reg_frg",
                    "ys_btn_register_phone_reg_frg"});
            eyeIcon = (ImageView)ViewUtils.findViewById(rootView,
                    getIdByName("ys_img_eyes_phone_reg_frg"));
            phoneInput = (EditText)ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_phone_phone_reg_frg"));
            passwordInput = (EditText)ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_pwd_phone_reg_frg"));
            codeInput = (EditText)ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_code_phone_reg_frg"));
            // Stored in the inherited countdown field; it is built last, after the inputs are
            // found, so any lookup failure above skips it and is only logged.
            countdown = new CodePresenter(activity,new PhoneRegisterSubmitListener(this));
        }catch (Exception e){LogUtil.logError(e);}
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(matchesId(viewId, "ys_ly_user_phone_reg_frg")){
           navigateTo(3);
        }else if(matchesId(viewId, "ys_img_eyes_phone_reg_frg")){//是否显示密码
            passwordVisible = !passwordVisible;
            ViewUtils.togglePasswordVisible(activity, passwordInput,
                    eyeIcon, passwordVisible);
        }else if(matchesId(viewId, "ys_btn_register_phone_reg_frg")){
            try {
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // The && chain stops at the first failing check, so an invalid phone is reported
                // before the password or code is even looked at.
                if(validateInput(3,phone) &&
                        validateInput(4,password) && validateInput(1,code)){
                    // Agreement acceptance is checked only after all three fields pass; declining
                    // sends nothing and leaves no loading indicator up.
                    if(checkUserAgreement()){
                        // Loading is shown before the async call and is expected to be cleared by
                        // the callback that receives this fragment.
                        showLoading();
                        RoleReporter.getInstance().submitRegister(activity,phone,password,code,
                                new PhoneRegisterCallback(this));
                    }
                }
            }catch (Exception e){LogUtil.logError(e);}
        }
    }
}
