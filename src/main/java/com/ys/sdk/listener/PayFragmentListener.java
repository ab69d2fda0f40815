/*
 * Implements CouponPopup.SelectListener for a PayFragment; the class holds only the fragment
 * reference passed to its constructor.
 */
package com.ys.sdk.listener;

import com.ys.sdk.panel.CouponPopup;
import com.ys.sdk.ui.fragment.PayFragment;

/**
 * 优惠券选择回调
 */
public class PayFragmentListener implements CouponPopup.SelectListener {

    /**
     * Fragment 引用
     */
    public final PayFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public PayFragmentListener(PayFragment fragment) {
        this.fragment = fragment;
    }

}
