/*
 * Row click handler. It passes the captured adapter and position to NoticeAdapter.onNoticeClicked,
 * which toggles the notice and may report it as read.
 */
package com.ys.sdk.adapter;

import android.view.View;

public class NoticeClickListener implements View.OnClickListener {
    public final NoticeAdapter adapter;
    public final int position;

    public NoticeClickListener(NoticeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NoticeAdapter.onNoticeClicked(adapter, position);
    }
}
