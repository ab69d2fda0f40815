/*
 * Shows the notice list. On view creation it attaches an empty NoticeAdapter to the list, then at
 * once requests notices for the current user and passes the reply to a NoticeCallback that holds
 * this fragment, which can reach the public noticeAdapter. The close button does more than dismiss
 * the screen: it calls SdkHelper.finishLogin with the current user info.
 */
package com.ys.sdk.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.adapter.NoticeAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.NoticeCallback;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.ui.BaseFragment;

import java.util.HashMap;

/**
 * ClassName:NoticeFragment
 * Function: 公告界面
 */
public class NoticeFragment extends BaseFragment {

    /**
     * Set in onViewCreated; it stays null if finding the list view throws first.
     */
    public NoticeAdapter noticeAdapter;

    @Override
    public String getLayoutName() {
        return "ys_notice_fragment";
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            ListView listView = (ListView) ViewUtils.findViewById(rootView, getIdByName("ys_lv_notice_frg"));
            bindClickListener("ys_img_close_notice_frg");//关闭
            noticeAdapter = new NoticeAdapter(activity);
            // A transparent divider makes setDividerHeight(10) act as a 10-pixel empty gap between
            // notices.
            listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
            listView.setDividerHeight(10);
            listView.setAdapter(noticeAdapter);
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        // A separate try, so the notice request is still sent even when the list setup above
        // failed.
        try {
            logMessage("reqData====");
            RoleReporter.getInstance();
            NoticeCallback callback = new NoticeCallback(this);
            try {
                HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
                RequestManager.getInstance().asyncRequest(activity, 17, params, callback);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (matchesId(id, "ys_img_close_notice_frg")) {
            SdkHelper.finishLogin(activity, YueShengSdk.getInstance().getUserInfo());
        }
    }
}
