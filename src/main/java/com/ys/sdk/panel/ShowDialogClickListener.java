/*
 * Click handler that builds a fresh VoucherDialog on the popup's activity on every tap and shows
 * its dialog, skipping the show when the dialog field is null.
 */
package com.ys.sdk.panel;

import android.app.Dialog;
import android.view.View;

public class ShowDialogClickListener implements View.OnClickListener {
    public final CouponPopup popup;

    public ShowDialogClickListener(CouponPopup popup) {
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        VoucherDialog instance = new VoucherDialog(this.popup.activity);
        Dialog dialog = instance.dialog;
        if (dialog != null) {
            dialog.show();
        }
    }
}
