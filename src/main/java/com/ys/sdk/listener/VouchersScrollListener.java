/*
 * Pages the voucher list. onScroll records the adapter's total item count. When scrolling stops
 * with the last item visible, the next page is requested if one remains.
 */
package com.ys.sdk.listener;

import android.widget.AbsListView;

import com.ys.sdk.ui.fragment.VouchersFragment;

public class VouchersScrollListener implements AbsListView.OnScrollListener {
    public final VouchersFragment vouchersFragment;

    public VouchersScrollListener(VouchersFragment fragment) {
        this.vouchersFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        final int lastPosition = vouchersFragment.voucherList.getLastVisiblePosition();
        final int allPosition = vouchersFragment.itemCount - 1;
        // Example: 20 items give allPosition 19, so coming to rest with item 19 visible triggers a
        // load, provided none is already running.
        if (!vouchersFragment.loading && scrollState == SCROLL_STATE_IDLE && lastPosition == allPosition) {
            vouchersFragment.logMessage("加载更多...");
            // No page is requested when totalPages is zero or currentPage has already reached it.
            if (vouchersFragment.totalPages != 0 && vouchersFragment.currentPage < vouchersFragment.totalPages) {
                // Set only when a page is requested, whose reply clears it.
                VouchersFragment.setLoading(vouchersFragment, true);
                vouchersFragment.currentPage++;
                vouchersFragment.loadVouchers();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        vouchersFragment.itemCount = totalItemCount;
    }
}
