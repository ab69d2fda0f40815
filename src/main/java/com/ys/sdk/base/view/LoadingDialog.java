/*
 * Wraps a non-cancelable Dialog whose style, layout and message TextView are looked up by resource
 * name when it is built. If any lookup throws, the error is logged and the fields stay null.
 * dismiss(), show() and setContent() check for null, so such an instance does nothing.
 */
package com.ys.sdk.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.ResourceUtils;

public class LoadingDialog {

    private Dialog mDialog;
    private TextView tv_info;

    public LoadingDialog(Activity activity) {
        try {
            // Ids are resolved by name at runtime. A failure in any step jumps to the catch and
            // leaves mDialog and/or tv_info unset.
            int styleId = ResourceUtils.getStyleId(activity, "ys_dialog");
            int layoutId = ResourceUtils.getLayoutId(activity, "ys_loading_dialog");
            int infoId = ResourceUtils.getId(activity, "ys_tv_loading_dialog");
            mDialog = new Dialog(activity, styleId);
            mDialog.setContentView(layoutId);
            // The back key cannot close it, so only dismiss() hides it.
            mDialog.setCancelable(false);
            tv_info = mDialog.findViewById(infoId);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    public void setContent(String content){
        if(tv_info != null){
            tv_info.setText(content);
        }

    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * A null or empty message falls back to "loading..." before the dialog is shown.
     */
    public void show(String message) {
        if (!TextUtils.isEmpty(message)) {
            setContent(message);
        }else{
            setContent("loading...");
        }
        show();
    }

}
