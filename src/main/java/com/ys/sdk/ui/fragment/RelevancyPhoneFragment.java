/*
 * Binds or unbinds a phone number to the current account, choosing the mode from the shared user
 * info's isBindphone flag when the view is created. In unbind mode the phone field shows a masked,
 * disabled copy of the stored number, and getPhone substitutes the real stored number at submit
 * time. The submit button validates phone and code, shows loading and calls
 * RoleReporter.updatePhone with the action string. The static handleResult then updates the
 * shared user info and shows a tip labelled with the same actionLabel.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.RelevancyPhoneCallback;
import com.ys.sdk.listener.RelevancyPhoneSubmitListener;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import org.json.JSONObject;

/**
 * 账号关联/解绑手机号Fragment
 */
public class RelevancyPhoneFragment extends BaseFragment{
    public String fragmentName = "ys_relevancy_phone_fragment";
    public EditText phoneInput;
    public EditText codeInput;
    public TextView tipText;
    public ImageView tipIcon;
    public Button bindButton;
    public LinearLayout tipLayout;
    /**
     * Holds the unmasked stored number in unbind mode only; it stays null while binding.
     */
    public String boundPhone;
    /**
     * actionLabel and action always change together: bind uses the bind label and "bindphone",
     * unbind uses the unbind label and "unbind_phone". handleResult relies on both.
     */
    public String actionLabel = "绑定";
    public String action = "bindphone";
    @Override
    public String getLayoutName() {
        return fragmentName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            bindClickListener("ys_btn_relevancy_phone_frg");
            phoneInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_phone_relevancy_phone_frg"));
            codeInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_code_relevancy_phone_frg"));
            tipText = (TextView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_tv_tip_relevancy_phone_frg"));
            bindButton = (Button) ViewUtils.findViewById(rootView,
                    getIdByName("ys_btn_relevancy_phone_frg"));
            tipIcon = (ImageView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_img_tip_relevancy_phone_frg"));
            tipLayout = (LinearLayout) ViewUtils.findViewById(rootView,
                    getIdByName("ys_ly_tip_relevancy_phone_frg"));
            // The verification-code presenter receives a listener over this fragment, so code
            // requests can read the current phone through it.
            countdown = new CodePresenter(activity,
                    new RelevancyPhoneSubmitListener(this));
        } catch (Exception e) {LogUtil.logError(e);
        }
        // The mode is decided after the try block, from the user info as it stands when the view
        // is created.
        actionLabel = "绑定";
        action = "bindphone";
        if(YueShengSdk.getInstance().getUserInfo().isBindphone==1){//【已绑定手机】
            actionLabel = "解绑";
            action = "unbind_phone";
            boundPhone = YueShengSdk.getInstance().getUserInfo().userPhone;
            // Keeps the first three and last four of an 11-digit run; for example 12345678901
            // becomes 123****8901.
            String maskedPhone = boundPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneInput.setText(maskedPhone);
            // The field is disabled because it shows masked text, which is not the number sent.
            phoneInput.setEnabled(false);
        }
        bindButton.setText(actionLabel);// 动态设置按钮文本
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(matchesId(viewId, "ys_btn_relevancy_phone_frg")){
            logMessage("ys_btn_relevancy_phone_frg");
            try {
                String phone = getPhone();
                String code = codeInput.getText().toString().trim();
                // Both checks must pass before loading is shown; in unbind mode the phone checked
                // is the stored number, not the masked text.
                if(validateInput(3, phone) && validateInput(1, code)) {
                    showLoading();
                    RoleReporter.getInstance().updatePhone(activity,phone,code,action,
                            new RelevancyPhoneCallback(this));
                }
            }catch (Exception e){LogUtil.logError(e);}
        }
    }

    public final String getPhone() {
        String phone = phoneInput.getText().toString().trim();
        // In unbind mode the masked field text is replaced by the real stored number, so
        // validation and the request use the full number.
        if(action.equals("unbind_phone")) phone = boundPhone;
        logMessage("phone="+phone);
        return phone;
    }

    /**
     * Called by RelevancyPhoneCallback; loading is hidden first so both outcomes clear it.
     */
    public static void handleResult(RelevancyPhoneFragment fragment, boolean success, String result) {
        try {
            fragment.hideLoading();
            if (success) {
                // After success the button stops taking clicks, so the same bind or unbind cannot
                // be resubmitted from this view.
                fragment.bindButton.setClickable(false);
                JSONObject jsonObject = new JSONObject(result);
                // Only the bind branch uses this value, storing the reply's data field as the
                // account's phone.
                String desc = jsonObject.optString("data");
                if(fragment.action.equals("bindphone")){
                    YueShengSdk.getInstance().getUserInfo().userPhone = desc;
                    YueShengSdk.getInstance().getUserInfo().isBindphone = 1;
                }else{
                    // Unbinding clears the phone and the flag, so the next time this view is
                    // created it opens in bind mode.
                    YueShengSdk.getInstance().getUserInfo().userPhone = "";
                    YueShengSdk.getInstance().getUserInfo().isBindphone = 0;
                }
                fragment.tipLayout.setVisibility(View.VISIBLE);
                // The tip text reuses actionLabel, so it names whichever action was performed.
                desc = fragment.actionLabel+"成功";
                fragment.tipText.setText(desc);
                fragment.tipIcon.setImageResource(SdkHelper.getResourceId(fragment.activity,
                        "ys_success", "drawable"));
            }else {
                // On failure the raw result is appended to the label and shown as a toast; the
                // button stays clickable so the user can retry.
                String showMsg = fragment.actionLabel+"失败:"+result;
                new ToastHelper(fragment.activity).showMessage(showMsg, true);
            }
        }catch (Exception e){LogUtil.logError(e);}
    }
}
