/*
 * Builds a themed dialog from a layout looked up by name. The dialog cannot be cancelled and its
 * only exit is a confirm button. Constructing the object does not show the dialog; the caller must
 * call dialog.show(). Any lookup or inflation failure is caught and logged, which can leave dialog
 * null.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.LogUtil;

public class VoucherDialog {

    public Dialog dialog;

    public VoucherDialog(Activity activity) {
        try {
            int styleId = SdkHelper.getStyleId(activity, "ys_base_theme");
            int layoutId = SdkHelper.getLayoutId(activity, "ys_vouchers_desc_layout");
            View contentView = LayoutInflater.from(activity).inflate(layoutId, null);

            Button button = (Button) contentView.findViewById(SdkHelper.getId(activity, "ys_btn_sure_vouchers_desc_lay"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dismiss runs only while the dialog is showing. It then clears the
                    // reference, so later clicks do nothing and the instance cannot be shown
                    // again.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });

            dialog = new Dialog(activity, styleId);
            dialog.setContentView(contentView);
            // With cancelable set to false, neither the back key nor a tap outside closes the
            // dialog, so the button is the only way out.
            dialog.setCancelable(false);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
