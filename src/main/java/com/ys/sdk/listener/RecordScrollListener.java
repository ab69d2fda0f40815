/*
 * Drives paging of RecordFragment's list. onScroll keeps itemCount at the adapter's total item
 * count, and when scrolling stops on the last row the next page is requested.
 */
package com.ys.sdk.listener;

import android.widget.AbsListView;

import com.ys.sdk.ui.fragment.RecordFragment;

/**
 * 滚动监听
 */
public class RecordScrollListener implements AbsListView.OnScrollListener {

    /**
     * Fragment 引用
     */
    public final RecordFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public RecordScrollListener(RecordFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.itemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastItem = fragment.listView.getLastVisiblePosition();
        if (!fragment.loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Example: 20 rows are loaded, so itemCount is 20 and the last visible position is 19,
            // meaning the end is reached. With pageNo 1 and totalPages 3, pageNo becomes 2 and
            // loadRecords runs.
            if (lastItem == fragment.itemCount - 1) {
                fragment.logMessage("加载更多...");
                if (fragment.totalPages != 0) {
                    if (fragment.pageNo < fragment.totalPages) {
                        // Set only when a page is requested, whose reply clears it.
                        RecordFragment.setLoading(fragment, true);
                        fragment.pageNo++;
                        fragment.loadRecords();
                    }
                }
            }
        }
    }

}
