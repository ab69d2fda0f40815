/*
 * Real-name verification shown as a floating panel: one confirm button reads a name and an ID
 * number and checks them locally. On a local failure it only shows a toast. Valid input shows
 * loading and goes to RoleReporter.submitRealName with a RealNameFloatCallback. That callback
 * routes the reply back through the static handleResult, which updates the shared user info and
 * shows an in-panel success tip instead of moving to another screen.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.RealNameFloatCallback;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import org.json.JSONObject;

/**
 * 实名认证Fragment
 */
public class RealNameFloatFragment extends BaseFragment{
    public String fragmentName = "ys_real_name_float_fragment";
    public EditText nameInput;
    public EditText idInput;
    public TextView tipText;
    public ImageView tipIcon;
    public LinearLayout tipLayout;

    @Override
    public String getLayoutName() {
        return fragmentName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Only the confirm button is bound here; the tip views found below stay hidden until
            // handleResult makes the layout visible.
            bindClickListener("ys_btn_sure_real_name_float_frg");
            nameInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edit_name_real_name_float_frg"));
            idInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edit_id_real_name_float_frg"));
            tipLayout = (LinearLayout) ViewUtils.findViewById(rootView,
                    getIdByName("ys_ly_tip_real_name_float_frg"));
            tipText = (TextView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_tv_tip_real_name_float_frg"));
            tipIcon = (ImageView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_img_tip_real_name_float_frg"));
        }catch (Exception e){LogUtil.logError(e);}
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(matchesId(viewId, "ys_btn_sure_real_name_float_frg")){
            logMessage("ys_btn_sure_real_name_float_frg");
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
                // A non-empty message means a local failure, so the method returns before loading
                // is shown or a request is sent.
                if (!TextUtils.isEmpty(msg)) {
                    new ToastHelper(activity).showMessage(msg, true);
                    return;
                }
                showLoading();
                RoleReporter.getInstance().submitRealName(activity, name, id,
                        new RealNameFloatCallback(this));
            }catch (Exception e){LogUtil.logError(e);}
        }
    }

    /**
     * Static entry point the callback calls with the fragment. It hides loading first so both
     * branches clear the indicator. Bad JSON throws before any user-info field is written, so a
     * parse failure is only logged.
     */
    public static void handleResult(RealNameFloatFragment fragment, boolean success, String result) {
        try {
            fragment.hideLoading();
            if (success) {
                JSONObject jsonObject = new JSONObject(result);
                // optLong and optInt return 0 when a key is missing, so an incomplete reply stores
                // zeros rather than failing.
                long remainingTime = jsonObject.optLong("remaining_time", 0);
                int idAuth = jsonObject.optInt("is_idauth");
                int isAdult = jsonObject.optInt("is_adult");
                // Fields are written into the SDK singleton's shared user info object, so other
                // screens reading it see the new status without a reload.
                UserInfo userInfo = YueShengSdk.getInstance().getUserInfo();
                userInfo.isAdult = isAdult;
                userInfo.remainingTime = remainingTime;
                userInfo.idAuth = idAuth;
                // The tip layout is revealed only on success; a failure shows a toast that
                // includes the raw result text.
                fragment.tipLayout.setVisibility(View.VISIBLE);
                fragment.tipText.setText("实名认证成功");
                fragment.tipIcon.setImageResource(SdkHelper.getResourceId(fragment.activity,
                        "ys_success", "drawable"));
            }else{
                new ToastHelper(fragment.activity).showMessage("实名认证失败："+result,
                        true);
            }
        }catch (Exception e){LogUtil.logError(e);}
    }
}
