/*
 * Click handler for a notice's content text. It runs the same toggle-and-report path as a row
 * click, so taps on the text act like taps on the row, and then logs the notice.
 */
package com.ys.sdk.adapter;

import android.view.View;

import com.ys.sdk.param.NoticeBean;
import com.ys.sdk.util.LogUtil;

public class NoticeContentClickListener implements View.OnClickListener {
    public final NoticeAdapter adapter;
    public final int position;
    public final NoticeBean notice;

    public NoticeContentClickListener(NoticeAdapter adapter, int position, NoticeBean notice) {
        this.adapter = adapter;
        this.position = position;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        NoticeAdapter.onNoticeClicked(adapter, position);
        LogUtil.logger.info("click=====" + notice);

    }
}
