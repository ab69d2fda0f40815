package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.listener.BindPhoneCallback;
import com.ys.sdk.listener.BindPhoneSubmitListener;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

public class BingPhoneFragment extends BaseFragment {

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    public String layoutName = "ys_bing_phone_fragment";
    public EditText phoneInput;
    public EditText codeInput;


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(matchesId(id, "ys_btn_bing_phone_frg")){
            logMessage("ys_btn_bing_phone_frg");
            try {
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Validation fails fast: an invalid phone stops the code from being checked, and a
                // failed check returns before loading is shown, so no spinner is left waiting for
                // a request that never starts.
                if (!validateInput(3, phone)) {return;}
                if (!validateInput(1, code)) {return;}
                showLoading();
                RoleReporter.getInstance().updatePhone(activity, phone, code, "bindphone", new BindPhoneCallback(this));
            } catch(Exception e) {
                LogUtil.logError(e);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            TitleHeader header = new TitleHeader(activity, rootView);
            // The header and the code presenter are stored in the inherited helper and countdown
            // fields, so BaseFragment code can reach them after setup.
            helper = header;
            header.mode = 8;
            header.setContent("绑定手机", "用于保护和找回账号", true);
            countdown = new CodePresenter(activity, new BindPhoneSubmitListener(this));
            bindClickListener("ys_btn_bing_phone_frg");
            phoneInput = (EditText) ViewUtils.findViewById(rootView, getIdByName("ys_edt_phone_bing_phone_frg"));
            codeInput = (EditText) ViewUtils.findViewById(rootView, getIdByName("ys_edt_code_bing_phone_frg"));
        } catch(Exception e) {
            LogUtil.logError(e);
        }

    }
}
