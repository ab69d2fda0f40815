/*
 * Click handler that drops the popup's chosen voucher and then runs CouponPopup.finishSelection,
 * so the payment screen receives no voucher.
 */
package com.ys.sdk.panel;

import android.view.View;

public class ClearSelectClickListener implements View.OnClickListener {
    public final CouponPopup popup;

    public ClearSelectClickListener(CouponPopup popup) {
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        // The clearing must come first, because finishSelection reads selected.
        this.popup.selected = null;
        CouponPopup.finishSelection(this.popup);
    }
}
