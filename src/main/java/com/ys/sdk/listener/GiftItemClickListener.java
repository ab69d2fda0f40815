/*
 * Handles taps on the gift list. The tapped row is resolved to its gift code, a loading mask is
 * shown, and a GiftCodeRequestTask is queued on the shared thread pool. That task later hides the
 * mask on the UI thread.
 */
package com.ys.sdk.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ys.sdk.adapter.GiftAdapter;
import com.ys.sdk.ui.fragment.GiftFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ThreadPools;

public class GiftItemClickListener implements AdapterView.OnItemClickListener {
    public final GiftFragment giftFragment;

    public GiftItemClickListener(GiftFragment fragment) {
        this.giftFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        giftFragment.logMessage("onItemClick====" + position);

        if (position>giftFragment.adapter.items.size()) {
            giftFragment.logMessage("position > mAdapter.getCount()=====不响应事件");
            return;
        }

        //先获取code
        GiftAdapter giftAdapter = giftFragment.adapter;
        String code;
        // Negative positions, indices at or past the gift count and lookup exceptions all leave an
        // empty code, so no request is made.
        if (position >= 0) {
            try {
                if (position < giftAdapter.items.size()) {
                    code = giftAdapter.items.get(position).code;
                } else {
                    code = "";
                }
            } catch (Exception e) {
                LogUtil.logError(e);
                code = "";
            }
        } else {
            code = "";
        }

        // The mask is shown before the task is queued, and the task is responsible for hiding it.
        if (!TextUtils.isEmpty(code)) {
            giftFragment.showLoading();//显示遮罩

            ThreadPools.executor.execute(new GiftCodeRequestTask(giftFragment, code, position));
        }
    }
}
