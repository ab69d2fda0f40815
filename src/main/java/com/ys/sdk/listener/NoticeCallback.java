/*
 * Loads notices into the notice list on success. On failure it finishes the login flow with the
 * SDK's current user info.
 */
package com.ys.sdk.listener;

import android.text.TextUtils;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.adapter.NoticeAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.param.NoticeBean;
import com.ys.sdk.ui.fragment.NoticeFragment;
import com.ys.sdk.util.LogUtil;

import java.util.List;

public class NoticeCallback implements RequestManager.ResultCallback {
    public final NoticeFragment noticeFragment;

    public NoticeCallback(NoticeFragment fragment) {
        this.noticeFragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        noticeFragment.logMessage("reqNotice===success=" + response);

        try {
            // An empty response is ignored, and the adapter keeps whatever it already showed.
            if (!TextUtils.isEmpty(response)) {
                noticeFragment.logMessage("onLoadSuccess====" + response);

                List<NoticeBean> list = SdkHelper.parseNotices(response);
                // Only a non-empty parsed list replaces the adapter data. A null or empty result
                // leaves the previous notices on screen.
                if (list != null && !list.isEmpty()) {
                    NoticeAdapter noticeAdapter = noticeFragment.noticeAdapter;
                    if (!list.isEmpty()) {
                        // The parsed list is assigned directly, so the adapter holds that same
                        // list instance and redraws through notifyDataSetChanged.
                        noticeAdapter.notices = list;
                        noticeAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged and leave the list untouched.
            LogUtil.logError(e);
        }
    }

    @Override
    public void onError(String error) {
        noticeFragment.logMessage("reqNotice===fail=" + error);

        // Failure does not show an error. Login is completed with whatever user info the SDK
        // currently holds.
        SdkHelper.finishLogin(noticeFragment.activity, YueShengSdk.getInstance().getUserInfo());
    }
}
