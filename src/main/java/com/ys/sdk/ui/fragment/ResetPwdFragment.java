/*
 * Builds the password-change screen and submits it in one of two modes, chosen from the current
 * user's isBindphone flag. With a bound phone, the real number is kept in phone and a masked copy
 * fills the disabled phone field. Submission then sends type "reset_passwd" with the phone, the
 * verification code and the new password. Without a bound phone, the phone section is hidden,
 * pwdLayout and the bind link are shown, and submission sends type "passwd" with the account name,
 * both passwords and an empty code. Both paths call RoleReporter.updatePassword, whose
 * ResetPwdCallback passes the outcome to onResetResult.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.ResetPwdCallback;
import com.ys.sdk.listener.ResetPwdSubmitListener;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

public class ResetPwdFragment extends BaseFragment {

    public String layoutName = "ys_reset_pwd_fragment";
    /**
     * These views are filled by onViewCreated and stay null if the lookup block throws before
     * reaching them; the click handlers catch and log any resulting exception.
     */
    public EditText oldPwdEdit,newPwdEdit,confirmPwdEdit;
    public EditText phoneEdit,codeEdit;
    public ImageView confirmPwdEye, newPwdEye, oldPwdEye,tipIcon;
    /**
     * Show/hide state of each password field; toggleEye flips these, and all three start hidden
     * (false).
     */
    public boolean oldPwdVisible = false;
    public boolean newPwdVisible = false,confirmPwdVisible = false;
    public LinearLayout phoneLayout,pwdLayout,tipLayout;
    public RelativeLayout bindLayout;
    public TextView tipText;
    /**
     * Holds the unmasked bound phone number and stays empty when no phone is bound, which is how
     * onClick decides whether to read the phone field instead.
     */
    public String phone = "";
    /**
     * Set only when the user info reports isBindphone == 1, and selects the reset branch in onClick.
     */
    public boolean phoneBound = false;
    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        // Views are looked up by resource name; a failure here is logged, and the binding check
        // below still runs in its own try block.
        try{
            String[] ids = new String[] { "ys_img_eyes0_reset_pwd_frg",
                    "ys_img_eyes1_reset_pwd_frg",
                    "ys_img_eyes2_reset_pwd_frg",
                    "ys_btn_submit_reset_pwd_frg",
                    "ys_tv_bing_reset_pwd_frg"
            };

            // Routes clicks on the three eye icons, the submit button and the bind link to
            // onClick.
            bindClickListeners(ids);

            bindLayout = (RelativeLayout) ViewUtils.findViewById(rootView,getIdByName("ys_ly_bing_reset_pwd_frg"));
            phoneLayout = (LinearLayout) ViewUtils.findViewById(rootView,getIdByName("ys_ly_phone_reset_pwd_frg"));
            pwdLayout = (LinearLayout) ViewUtils.findViewById(rootView,getIdByName("ys_ly_pwd_reset_pwd_frg"));

            oldPwdEye = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_eyes0_reset_pwd_frg"));
            newPwdEye = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_eyes1_reset_pwd_frg"));
            confirmPwdEye = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_eyes2_reset_pwd_frg"));

            phoneEdit = (EditText) ViewUtils.findViewById(rootView,getIdByName("ys_edt_phone_reset_pwd_frg"));
            newPwdEdit = (EditText) ViewUtils.findViewById(rootView,getIdByName("ys_edt_pwd_reset_pwd_frg"));
            oldPwdEdit = (EditText) ViewUtils.findViewById(rootView,getIdByName("ys_edt_old_pwd_reset_pwd_frg"));
            confirmPwdEdit = (EditText) ViewUtils.findViewById(rootView,getIdByName("ys_edt_pwd2_reset_pwd_frg"));
            codeEdit = (EditText) ViewUtils.findViewById(rootView,getIdByName("ys_edt_code_reset_pwd_frg"));

            tipLayout = (LinearLayout) ViewUtils.findViewById(rootView,getIdByName("ys_ly_tip_reset_pwd_frg"));
            tipText = (TextView) ViewUtils.findViewById(rootView,getIdByName("ys_tv_tip_reset_pwd_frg"));
            tipIcon = (ImageView) ViewUtils.findViewById(rootView,getIdByName("ys_img_tip_reset_pwd_frg"));
            // countdown is inherited from BaseFragment; the presenter gets a
            // ResetPwdSubmitListener that holds this fragment.
            countdown = new CodePresenter(activity,new ResetPwdSubmitListener(this));

        }catch (Exception e){
            LogUtil.logError(e);
        }

        /**是否已绑定手机号**/
        try{
            if(YueShengSdk.getInstance().getUserInfo().isBindphone==1){
                this.phoneBound = true;
                this.phone = YueShengSdk.getInstance().getUserInfo().userPhone;
                // Masks the middle four digits of an eleven-digit run, e.g. "12345678901" splits
                // into 123, 4567 and 8901 and becomes "123****8901"; text with no such run is
                // shown unchanged.
                String txtPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
                phoneEdit.setText(txtPhone);
                // The field only ever shows the masked text, so it is locked, and onClick sends
                // the stored number.
                phoneEdit.setEnabled(false);
            }else{
                // No bound phone: the phone/code section is hidden, and pwdLayout plus the link to
                // bind a phone are shown.
                phoneLayout.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                bindLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            LogUtil.logError(e);
        }



    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(matchesId(id, "ys_img_eyes0_reset_pwd_frg")){
            toggleEye(0);
        }else if(matchesId(id, "ys_img_eyes1_reset_pwd_frg")){
            toggleEye(1);
        }else if(matchesId(id, "ys_img_eyes2_reset_pwd_frg")){
            toggleEye(2);
        }else if(matchesId(id, "ys_btn_submit_reset_pwd_frg")){
            try{
                String phone;
                // The stored number is preferred because, when a phone is bound, the field holds
                // only the masked "123****8901" form.
                if(TextUtils.isEmpty(this.phone)){
                    phone = phoneEdit.getText().toString().trim();
                }else{
                    phone = this.phone;
                }
                String newPwd = newPwdEdit.getText().toString().trim();
                String reNewPwd = newPwd;
                String confirmPwd = confirmPwdEdit.getText().toString().trim();
                String oldPwd = oldPwdEdit.getText().toString().trim();
                // In bound mode the old-password field is not read; the new password fills the
                // oldPwd slot, and that is what kind 4 validates below.
                oldPwd = phoneBound? reNewPwd : oldPwd;
                String code = codeEdit.getText().toString().trim();
                String type = "reset_passwd";
                boolean ok = true;
                // Checks stop at the first failure, in the order phone (kind 3), code (kind 1),
                // password (kind 4); nothing is sent unless ok stays true.
                if(phoneBound){
                    if(!validateInput(3,phone)){
                        ok = false;
                    }else if(!validateInput(1,code)){
                        ok = false;
                    }else if(!validateInput(4,oldPwd)){
                        ok = false;
                    }else{
                        reNewPwd = newPwd;
                    }

                }else{
                    // Unbound mode sends no code and switches the request type to "passwd".
                    type = "passwd";
                    code = "";
                    if(!validateInput(4,oldPwd)){
                        ok = false;
                    }else if(newPwd.equals(oldPwd)){
                        new ToastHelper(activity).showMessage("新密码不能和旧密码相同，请重新输入",false);
                        ok = false;
                    }else if(!validateInput(4,newPwd)){
                        ok = false;
                    }else{
                        reNewPwd = newPwd;
                        // The account name from the user info replaces the phone as the identifier
                        // sent with this request.
                        phone = YueShengSdk.getInstance().getUserInfo().userName;
                    }
                }
                if(ok){
                    // In both modes the confirmation is compared last, against the trimmed new
                    // password.
                    if(!newPwd.equals(confirmPwd)){
                        new ToastHelper(activity).showMessage("两次输入的密码不一致，请重新输入",false);
                    }else{
                        // The spinner shown here is hidden in onResetResult.
                        showLoading();
                        RoleReporter.getInstance().updatePassword(activity,phone,
                                oldPwd,reNewPwd,code,type,new ResetPwdCallback(this));
                    }
                }
            }catch (Exception e){
                LogUtil.logError(e);
            }

        }else if(matchesId(id, "ys_tv_bing_reset_pwd_frg")){
            // The bind link leaves this screen through navigateTo with the value 20.
            navigateTo(20);
        }
    }

    /**
     * 眼睛
     */
    public final void toggleEye(int index) {
        // Index 0 is the old password, 1 the new one and 2 the confirmation, matching the ids in
        // onClick; any other value does nothing. Each case flips its flag first, so ViewUtils
        // receives the new state.
        switch (index){
            case 1:
                this.newPwdVisible = !this.newPwdVisible;
                ViewUtils.togglePasswordVisible(activity,newPwdEdit, newPwdEye,newPwdVisible);
                break;
            case 0:
                this.oldPwdVisible = !this.oldPwdVisible;
                ViewUtils.togglePasswordVisible(activity,oldPwdEdit, oldPwdEye,oldPwdVisible);
                break;
            case 2:
                this.confirmPwdVisible = !this.confirmPwdVisible;
                ViewUtils.togglePasswordVisible(activity,confirmPwdEdit, confirmPwdEye,confirmPwdVisible);
                break;
            default:
                break;
        }
    }

    /**
     * 响应重置密码请求
     */
    public static void onResetResult(ResetPwdFragment inst,boolean success, String msg) {
        // Static and taking the instance explicitly so the callback can report into this fragment;
        // the spinner is hidden whatever the outcome. Success shows the inline tip with a success
        // message and the "ys_success" drawable. Failure prefixes the message and shows it as a
        // toast, and any view error is logged rather than thrown.
        try {
            inst.hideLoading();
            if(success){
                inst.tipLayout.setVisibility(View.VISIBLE);
                inst.tipText.setText("修改密码成功");
                inst.tipIcon.setImageResource(SdkHelper.getResourceId(inst.activity, "ys_success", "drawable"));
            }else{
                msg = "修改密码失败:"+ msg;
                new ToastHelper(inst.activity).showMessage(msg,true);
            }
        }catch (Exception e){
            LogUtil.logError(e);
        }

    }
}
