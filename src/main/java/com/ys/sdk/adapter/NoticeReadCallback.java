/*
 * Receives the result of a notice-read report. On success it marks the notice at the stored
 * position as read with status 1, clears needReport, refreshes the list and lowers the SDK's
 * notice count. Errors are only logged.
 */
package com.ys.sdk.adapter;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.param.NoticeBean;
import com.ys.sdk.util.LogUtil;

public class NoticeReadCallback implements RequestManager.ResultCallback {
    public final NoticeAdapter adapter;
    public final NoticeBean notice;
    public final int position;

    public NoticeReadCallback(NoticeAdapter adapter, NoticeBean notice, int position) {
        this.adapter = adapter;
        this.notice = notice;
        this.position = position;
    }

    @Override
    public void onError(String errorMsg) {
        LogUtil.logger.info("reportNoticeRead=====" + notice + "======" + errorMsg);
    }

    @Override
    public void onSuccess(String data) {
        LogUtil.logger.info("reportNoticeRead===success==" + notice + "======" + data);
        // The update goes through adapter.notices at the stored position, not through the notice
        // field.
        adapter.notices.get(position).needReport = false;
        adapter.notices.get(position).status = 1;
        adapter.notifyDataSetChanged();
        YueShengSdk.getInstance().cutNoticeNum();
    }
}
