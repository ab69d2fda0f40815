/*
 * Switches the voucher list between its two tabs when a radio button is checked. The checked id is
 * mapped to a voucher type, and the list is refreshed only when that type differs from the current
 * one.
 */
package com.ys.sdk.listener;

import android.widget.RadioGroup;

import com.ys.sdk.ui.fragment.VouchersFragment;
import com.ys.sdk.util.LogUtil;

public class VouchersRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final VouchersFragment vouchersFragment;

    public VouchersRadioListener(VouchersFragment fragment) {
        this.vouchersFragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId) {
        vouchersFragment.logMessage("checkedId===" + checkedId);

        try {
            vouchersFragment.logMessage("changeTpye===" + checkedId);

            // Starts from the current type, so an id matching neither button keeps the type and
            // falls into the no-refresh branch.
            int newType = vouchersFragment.voucherType;
            if (vouchersFragment.matchesId(checkedId, "ys_rb_available_vouchers_frg")) {
                newType = 1;
            } else if (vouchersFragment.matchesId(checkedId, "ys_rb_used_vouchers_frg")) {
                newType = 2;
            }

            // Example: the current type is 1 and the used tab is checked, so newType becomes 2.
            // The types differ, so the type is stored and the list is reloaded.
            if (vouchersFragment.voucherType == newType) {
                // 相同点击，不刷新
                vouchersFragment.logMessage("同一个类型，无需切换");
            } else {
                vouchersFragment.voucherType = newType;
                vouchersFragment.logMessage("mType====" + vouchersFragment.voucherType);

                // The old rows are cleared before reloading so that entries of the previous type
                // do not stay on screen.
                vouchersFragment.clearList();
                vouchersFragment.reload();
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
