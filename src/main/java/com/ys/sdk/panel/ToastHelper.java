/*
 * Shows a custom-layout toast centred on screen. The constructor inflates the layout by resource
 * name, finds the message view and builds the Toast. showMessage does not touch views itself: it
 * posts a ToastTask to a main-looper handler, and the task sets the text and duration and then
 * shows the toast. If the layout cannot be resolved, toast stays null and every message is dropped
 * without error.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.LogUtil;

public class ToastHelper {

    /**
     * Static and bound to the main looper. Every instance posts through this one handler, so tasks
     * run on the UI thread in the order they were posted.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public Toast toast;
    public TextView messageView;

    /**
     * Each instance builds its own Toast. CodePresenter creates a new helper for every message.
     */
    public ToastHelper(Activity activity) {
        try {
            int layoutId = SdkHelper.getLayoutId(activity, "ys_toast_layout");
            if (layoutId > 0) {
                View contentView = LayoutInflater.from(activity).inflate(layoutId, null);

                int messageId = SdkHelper.getId(activity, "ys_tv_toast_layout");
                if (messageId > 0) {
                    messageView = (TextView) contentView.findViewById(messageId);
                }

                toast = new Toast(activity);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(contentView);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void showMessage(String msg, boolean isLong) {
        handler.post(new ToastTask(msg, isLong));
    }

    public class ToastTask implements Runnable {
        public final String message;
        public final boolean isLong;

        public ToastTask(String message, boolean isLong) {
            this.message = message;
            this.isLong = isLong;
        }

        @Override
        public void run() {
            try {
                if (toast != null) {
                    // A null or empty message leaves the layout's existing text in place rather
                    // than clearing it.
                    if (messageView != null && !TextUtils.isEmpty(message)) {
                        messageView.setText(message);
                    }
                    toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }
}
