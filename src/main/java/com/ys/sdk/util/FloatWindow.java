package com.ys.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.panel.FloatView;

/**
 * Holds the WindowManager, layout parameters and FloatView of a floating window, plus a dismissed
 * flag that FloatViewRemover updates. initWindow picks the window manager and window type from the
 * kind of Context, creates the view once, and places it at the left edge halfway down the display.
 * initWindow itself never adds the view to the window. updateRedDot matches the view's red dot to
 * YueShengSdk.isShowRedDot.
 */
public class FloatWindow {
    public WindowManager windowManager = null;
    public WindowManager.LayoutParams layoutParams = null;
    public FloatView view = null;
    /**
     * True while no view is attached. FloatViewRemover sets it to true on removal and back to
     * false if removal fails.
     */
    public boolean dismissed = true;

    /**
     * 更新平台红点状态
     */
    public void updateRedDot() {
        try {
            if (this.view != null) {
                boolean isShow = YueShengSdk.getInstance().isShowRedDot();
                ImageView redDot = this.view.redDotView;
                if (redDot != null) {
                    // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
                    // Visibility is only set when it differs.
                    int visibility = isShow ? View.VISIBLE : View.GONE;
                    if (redDot.getVisibility() != visibility) {
                        this.view.redDotView.setVisibility(visibility);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public final void initWindow(Context context) {
        try {
            // An existing params object is reused, so a later call overwrites its type, flags and
            // position.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
            }
            if (context instanceof Activity) {
                //这里是【Activity的Context】
                Activity activity = (Activity) context;
                windowManager = activity.getWindowManager();
                // TYPE_APPLICATION places the float in this activity's own window stack.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Immersive sticky mode with hidden navigation and status bars keeps the
                    // activity full screen while the float shows.
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    );
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(8
                    );
                }
            } else {
                //这里是非Activity的Context
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                // Without an Activity an overlay type is needed: TYPE_APPLICATION_OVERLAY from API
                // 26, TYPE_PHONE for API 24 and 25, and TYPE_TOAST at 23 and below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            if (view == null) {
                // Built only once and kept across later calls, even if a different context is
                // passed.
                view = new FloatView(context);
            }
            layoutParams.packageName = context.getPackageName();
            //设置大小 自动根据控件自适应
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //焦点无法聚焦（焦点会被抢占）
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.RGBA_8888;
            // With START|TOP gravity, x and y are offsets from the top-left corner.
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            //设置初始位置
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            layoutParams.x = 0;
            // For example, a display 1920 px high gives y = 960, so the float's top edge sits at
            // mid-height on the left edge.
            layoutParams.y = point.y / 2;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
