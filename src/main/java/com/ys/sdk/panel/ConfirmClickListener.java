/*
 * Click handler that confirms the popup's current voucher choice by passing the popup to
 * CouponPopup.finishSelection.
 */
package com.ys.sdk.panel;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    public final CouponPopup popup;

    public ConfirmClickListener(CouponPopup popup) {
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        CouponPopup.finishSelection(this.popup);
    }
}
