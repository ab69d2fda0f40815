/*
 * Builds a full-screen login overlay from a layout resolved by name. It adds and removes that view
 * directly through the Activity's WindowManager instead of using a Dialog. Taps on the login
 * button reach Callback.onLogin only if at least two seconds have passed since the last accepted
 * tap. isLoginViewAdded records whether the view is attached, so repeated open or close requests
 * are no-ops. If setCallback was never called, accepted taps are only logged.
 */
package com.ys.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.ViewUtil;

public class LoginView {
    private Callback mCallback;
    private View mLoginView;
    private WindowManager.LayoutParams mParams;
    /**
     * True from a successful addView until the matching removeView. It keeps switchLoginView from
     * adding the same view twice or removing a view that is not attached.
     */
    private boolean isLoginViewAdded = false;
    /**
     * Time of the last accepted tap in epoch milliseconds. Starting at 0 means the first tap
     * always passes.
     */
    private long lastClickTime = 0;

    public LoginView(Context context) {
        initView(context);
    }

    private void initView(final Context context) {
        try {
            mLoginView = ViewUtil.inflateView(context, "ys_base_login_layout", null);
            // If inflation fails, mParams stays null and no click listener is registered.
            if (mLoginView != null) {
                // Hides the navigation and status bars while the overlay's view is visible.
                mLoginView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                mParams = new WindowManager.LayoutParams();


                // A normal application window, filling the whole screen and centred.
                mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                mParams.format = PixelFormat.RGBA_8888;
                mParams.gravity = Gravity.CENTER;
                mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the overlay
                // extend into a display cutout on the short edges.
                if (Build.VERSION.SDK_INT >= 28) {
                    mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                ViewUtil.regClickListener(context, mLoginView, "ys_btn_login_base", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.info("login======");
                        startLogin(context);
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private void startLogin(Context context) {
        long currentTime = System.currentTimeMillis();
        // Example: a tap at 10,000 ms is accepted. A tap at 11,500 ms gives 1,500, which is not
        // above 2,000, so it shows the warning toast. A tap at 12,100 ms gives 2,100 and is
        // accepted.
        if (currentTime - lastClickTime > 2000) {
            // 执行登录操作
            // 更新上次点击时间
            LogUtil.warning("=====startLogin===");
            // Only accepted taps move the window forward, so rejected taps do not extend the wait.
            lastClickTime = currentTime;
            if (mCallback != null) {
                mCallback.onLogin();
            }
        } else {
            // 点击频率过高
            try {
                LogUtil.warning("点击太频繁了，请稍后再试");
                Toast.makeText(context, "点击太频繁了，请稍后再试", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }


    public void switchLoginView(final Activity activity, final boolean isOpen) {
        LogUtil.info("switchLoginView====" + isOpen);
        try {
            // WindowManager add and remove calls are made on the UI thread. runOnUiThread runs at
            // once when already on it and posts otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.warning("switchLoginView=====start>>>" + isOpen);
                    WindowManager windowManager = activity.getWindowManager();
                    if (isOpen) {
                        if (isLoginViewAdded) {
                            LogUtil.warning("登录框已经添加了，无需再次添加");
                        } else {
                            LogUtil.warning("添加登录框");
                            windowManager.addView(mLoginView, mParams);
                            isLoginViewAdded = true;
                        }
                    } else {
                        if (isLoginViewAdded) {
                            LogUtil.warning("移除登录框");
                            windowManager.removeView(mLoginView);
                            isLoginViewAdded = false;
                        } else {
                            LogUtil.warning("登录框尚未添加，无需移除");
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }


    public interface Callback {
        void onLogin();
    }
}
