/*
 * Pages the gift list. onScroll keeps itemCount equal to the adapter's item count. When
 * scrolling settles on the last item and no load is running, the next page is fetched.
 */
package com.ys.sdk.listener;

import android.widget.AbsListView;

import com.ys.sdk.ui.fragment.GiftFragment;

public class GiftScrollListener implements AbsListView.OnScrollListener {
    public final GiftFragment giftFragment;

    public GiftScrollListener(GiftFragment fragment) {
        this.giftFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        final int lastPosition = giftFragment.giftList.getLastVisiblePosition();
        final int allPosition = giftFragment.itemCount - 1;
        // Example: itemCount 10 gives allPosition 9, so the load runs only when item 9 is the
        // last visible one.
        if (!giftFragment.loading && scrollState == SCROLL_STATE_IDLE && lastPosition == allPosition) {
            giftFragment.logMessage("加载更多...");
            // page is advanced before loadGifts, so the request is for the next page. Nothing is
            // fetched once page reaches totalPages or while totalPages is zero.
            if (giftFragment.totalPages != 0 && giftFragment.page < giftFragment.totalPages) {
                // Set only when a page is requested, whose reply clears it.
                GiftFragment.setLoading(giftFragment, true);
                giftFragment.page++;
                giftFragment.loadGifts();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        giftFragment.itemCount = totalItemCount;
    }
}
