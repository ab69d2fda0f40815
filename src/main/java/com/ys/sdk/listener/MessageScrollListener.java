/*
 * Pages the message list. onScroll records the adapter's item count in itemCount. When
 * scrolling stops at the last item and no load is running, the next page is requested.
 */
package com.ys.sdk.listener;

import android.widget.AbsListView;

import com.ys.sdk.ui.fragment.MessageFragment;

public class MessageScrollListener implements AbsListView.OnScrollListener {
    public final MessageFragment messageFragment;

    public MessageScrollListener(MessageFragment fragment) {
        this.messageFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        final int lastPosition = messageFragment.messageList.getLastVisiblePosition();
        final int allPosition = messageFragment.itemCount - 1;
        // Example: itemCount 15 gives allPosition 14, and coming to rest with item 14 visible
        // triggers the load.
        if (!messageFragment.loading && scrollState == SCROLL_STATE_IDLE && lastPosition == allPosition) {
            messageFragment.logMessage("加载更多...");
            // page is incremented before loadMessages, so the next page is requested. This is
            // skipped while totalPages is zero or once the last page is reached.
            if (messageFragment.totalPages != 0 && messageFragment.page < messageFragment.totalPages) {
                // Set only when a page is requested, whose reply clears it.
                MessageFragment.setLoading(messageFragment, true);
                messageFragment.page++;
                messageFragment.loadMessages();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        messageFragment.itemCount = totalItemCount;
    }
}
