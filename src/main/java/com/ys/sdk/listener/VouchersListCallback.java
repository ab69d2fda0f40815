/*
 * Voucher adapter listener that only holds the voucher fragment and adds no handling of its own.
 */
package com.ys.sdk.listener;

import com.ys.sdk.adapter.VoucherAdapter;
import com.ys.sdk.ui.fragment.VouchersFragment;

public class VouchersListCallback implements VoucherAdapter.VoucherListener {
    public final VouchersFragment vouchersFragment;

    public VouchersListCallback(VouchersFragment fragment) {
        this.vouchersFragment = fragment;
    }
}
