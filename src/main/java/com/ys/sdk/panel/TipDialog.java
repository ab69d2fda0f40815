/*
 * Builds a dialog from the tip layout whose only button closes it and exits the game. TipTimer
 * calls the same static dismissAndExit when its countdown ends. The message view is exposed so the
 * caller can fill it in before showing.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;

import static com.ys.sdk.util.LogUtil.logError;

public class TipDialog {
    public Dialog dialog;
    public TextView messageView;

    public TipDialog(Activity activity) {
        try {
            int styleId = SdkHelper.getStyleId(activity, "ys_base_theme");
            int layoutId = SdkHelper.getLayoutId(activity, "ys_tip_fragment");
            View layout = LayoutInflater.from(activity).inflate(layoutId, null);
            Button btnOk = (Button) layout.findViewById(SdkHelper.getId(activity, "ys_btn_tip_frg"));
            messageView = (TextView) layout.findViewById(SdkHelper.getId(activity, "ys_tv_content_tip_frg"));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAndExit(TipDialog.this);
                }
            });
            dialog = new Dialog(activity, styleId);
            dialog.setContentView(layout);
            // Because the dialog is not cancelable, back presses and outside taps cannot close it;
            // only the button or the timer can.
            dialog.setCancelable(false);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * The exit runs even when the dialog is already gone or null, so the button and the timer both
     * end the game, whichever fires first.
     */
    public static void dismissAndExit(TipDialog tipDialog) {
        if (tipDialog.dialog != null && tipDialog.dialog.isShowing()) {
            tipDialog.dialog.dismiss();
            tipDialog.dialog = null;
        }
        YueShengSdk.getInstance().exitGame();
    }

}
