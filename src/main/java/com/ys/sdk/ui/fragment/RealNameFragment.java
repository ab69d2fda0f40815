/*
 * Real-name verification as a full page with a title header. It performs the same trimmed name and
 * ID checks as the floating variant and sends valid input through RoleReporter.submitRealName with
 * a RealNameCallback. The static handleResult copies the returned adult, remaining-time and
 * verification flags into the shared user info. It then hands that object to
 * SdkHelper.handleLoginFlow, so a successful verification continues the login sequence instead of
 * showing a tip.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.RealNameCallback;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import org.json.JSONObject;

/**
 * 实名认证Fragment
 */
public class RealNameFragment extends BaseFragment {
    public String fragmentName = "ys_real_name_fragment";
    public EditText nameInput;
    public EditText idInput;

    @Override
    public String getLayoutName() {
        return fragmentName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The header is stored in the inherited helper field; setContent supplies the page
            // title and subtitle.
            helper = new TitleHeader(activity, rootView);
            helper.setContent("实名认证","认证用户身份信息",true);
            bindClickListener("ys_btn_sure_real_name_frg");
            nameInput = (EditText)ViewUtils.findViewById(rootView,
                    getIdByName("ys_edit_name_real_name_frg"));
            idInput = (EditText)ViewUtils.findViewById(rootView,
                    getIdByName("ys_edit_id_real_name_frg"));
        }catch (Exception e){LogUtil.logError(e);}
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(matchesId(viewId, "ys_btn_sure_real_name_frg")){
            logMessage("ys_btn_sure_real_name_frg");
            try {
                String name = nameInput.getText().toString().trim();
                String id = idInput.getText().toString().trim();
                String msg = "";
                // 1. 验证姓名非空 + 纯汉字
                if (TextUtils.isEmpty(name)) {
                    msg = "姓名不能为空";
                } else if (!name.matches("[\u4e00-\u9fa5]+")) {
                    msg = "只能输入汉字";
                } else if (TextUtils.isEmpty(id) | id.length() != 18) {
                    msg = "身份证号必须是18位";
                }
                if (!TextUtils.isEmpty(msg)) {
                    new ToastHelper(activity).showMessage(msg, true);
                    return;
                }
                // Loading stays visible until handleResult runs, which hides it on both success
                // and failure.
                showLoading();
                RoleReporter.getInstance().submitRealName(activity, name, id,
                        new RealNameCallback(this));
            }catch (Exception e){LogUtil.logError(e);}
        }
    }

    /**
     * Called from RealNameCallback. Loading is hidden before parsing so an exception below still
     * leaves the page usable.
     */
    public static void handleResult(RealNameFragment fragment, boolean success, String result) {
        try {
            fragment.hideLoading();
            if (success) {
                JSONObject jsonObject = new JSONObject(result);
                // Missing keys default to 0 through optLong and optInt.
                long remainingTime = jsonObject.optLong("remaining_time", 0);
                int idAuth = jsonObject.optInt("is_idauth");
                int isAdult = jsonObject.optInt("is_adult");
                UserInfo userInfo = YueShengSdk.getInstance().getUserInfo();
                userInfo.isAdult = isAdult;
                userInfo.remainingTime = remainingTime;
                userInfo.idAuth = idAuth;
                // The login flow receives the same user info object that was just updated, so it
                // sees the new verification status.
                SdkHelper.handleLoginFlow(fragment.activity,userInfo);
            }else{
                new ToastHelper(fragment.activity).showMessage("认证失败："+result,
                        false);
            }
        }catch (Exception e){LogUtil.logError(e);}
    }

}
