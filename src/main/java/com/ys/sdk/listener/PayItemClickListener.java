/*
 * Forwards a tap on the pay list to PayFragment.onPayItemSelected with the tapped position. The
 * view and row id are ignored, so the position alone picks the item.
 */
package com.ys.sdk.listener;

import android.view.View;
import android.widget.AdapterView;

import com.ys.sdk.ui.fragment.PayFragment;

public class PayItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Fragment 引用
     */
    public final PayFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public PayItemClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 列表项被点击时，交给 Fragment 处理选中位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onPayItemSelected(position);
    }


}
