/*
 * Builds a non-cancelable confirmation dialog from the exit layout. Cancel just closes it, and
 * confirm closes it and calls the SDK's exitGame. Both handlers null the dialog field after
 * dismissing, so an instance serves one showing and a new ExitDialog is needed to ask again.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.ViewUtils;

import static com.ys.sdk.util.LogUtil.logError;

public class ExitDialog {
    public Dialog dialog;

    public ExitDialog(Activity context) {
        try {
            int styleId = SdkHelper.getStyleId(context, "ys_base_theme");
            int resId = SdkHelper.getLayoutId(context, "ys_exit_layout");
            View layout = LayoutInflater.from(context).inflate(resId, null);
            Button cancelBtn = (Button) layout.findViewById(SdkHelper.getId(context, "ys_btn_cancel_exit_lay"));
            Button sureBtn = (Button) layout.findViewById(SdkHelper.getId(context, "ys_btn_sure_exit_frg"));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The showing check makes a repeated tap harmless, since dialog is null after
                    // the first dismissal.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
            sureBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // exitGame sits outside the check, so confirm still exits the game if the
                    // dialog was already dismissed.
                    YueShengSdk.getInstance().exitGame();
                }
            });
            ViewUtils.bindPressAnimation(cancelBtn);
            ViewUtils.bindPressAnimation(sureBtn);
            dialog = new Dialog(context, styleId);
            dialog.setContentView(layout);
            // Because the dialog is not cancelable, a back press cannot close it and one of the
            // two buttons must be used.
            dialog.setCancelable(false);
        } catch (Exception e) {
            logError(e);
        }
    }
}
