/*
 * Shows the username sign-up form under a title header and an agreement view. Submitting checks
 * the name, the password and the agreement in turn, then calls RoleReporter.submitRegister with a
 * UserRegisterCallback that holds this fragment. The eye icon toggles password visibility, and the
 * link row switches pages.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.listener.UserRegisterCallback;
import com.ys.sdk.panel.AgreementView;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

public class UserRegisterFragment extends BaseFragment {

    public String layoutName = "ys_user_register_fragment";
    public EditText nameEdit,pwdEdit;
    public ImageView pwdEye;
    public boolean pwdVisible = false;
    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        try{
            // helper is inherited from BaseFragment; the true argument is passed through to
            // TitleHeader.setContent.
            helper = new TitleHeader(activity,rootView);
            helper.setContent("用户名注册","自定义账号的注册方式",true);
            String[] ids = new String[] { "ys_ly_user_reg_frg",
                    "ys_btn_user_reg_frg",
                    "ys_img_eyes_user_reg_frg"
            };

            bindClickListeners(ids);
            // The AgreementView instance is not kept; it only receives the activity and rootView,
            // and checkUserAgreement gates submission later.
            new AgreementView(activity, rootView);

            nameEdit = (EditText) ViewUtils.findViewById(rootView,getIdByName("ys_edt_name_user_reg_frg"));
            pwdEdit = (EditText) ViewUtils.findViewById(rootView,getIdByName("ys_edt_pwd_user_reg_frg"));
            pwdEye = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_eyes_user_reg_frg"));


        }catch (Exception e){
            LogUtil.logError(e);
        }





    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(matchesId(id, "ys_ly_user_reg_frg")){
            // The link row leaves this screen through navigateTo with the value 4.
            navigateTo(4);
        }else if(matchesId(id, "ys_btn_user_reg_frg")){
            try{
                String name = nameEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                boolean ok = true;
                // The first failing check stops submission: the name with kind 2, then the
                // password with kind 4, then the agreement.
                if(!validateInput(2,name)){
                    ok = false;
                }else if(!validateInput(4,pwd)){
                    ok = false;
                }else if(!checkUserAgreement()){
                    ok = false;
                }
                if(ok){
                    // The spinner is shown before the request; the fourth argument to
                    // submitRegister is an empty string.
                    showLoading();
                    RoleReporter.getInstance().submitRegister(activity, name, pwd, "",
                            new UserRegisterCallback(this));
                }
            }catch (Exception e){
                LogUtil.logError(e);
            }

        }else if(matchesId(id, "ys_img_eyes_user_reg_frg")){
            /**小眼睛**/
            this.pwdVisible = !this.pwdVisible ;
            // The flag is flipped first so that ViewUtils receives the new state; the password
            // starts hidden.
            ViewUtils.togglePasswordVisible(activity,pwdEdit, pwdEye,pwdVisible);
        }
    }


}
