/*
 * Helpers for views found by resource name. They resolve names to ids through ResourceUtils, find
 * or inflate views, attach click listeners that also play a bounce animation on touch, and set
 * system UI flags for full-screen windows. Most methods catch their own exceptions and return null
 * or do nothing, so a missing id fails silently.
 */
package com.ys.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ViewUtil {
    /**
     * A single listener instance is created lazily and shared by every view passed to
     * addClickAnimation.
     */
    private static View.OnTouchListener mTouchListener;

    /**
     * Replaces any touch listener already on the view. The listener returns false, so the touch
     * still goes on to the view's click handling.
     */
    public static void addClickAnimation(View view) {
        try {
            if (mTouchListener == null) {
                logInfo("mTouchListener = new View.OnTouchListener");
                mTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            BounceAnimUtil.showAnim(v);
                        }
                        return false;
                    }
                };
            }
            if (mTouchListener != null && view != null) {
                view.setOnTouchListener(mTouchListener);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * An empty name gives false. An unknown name resolves to 0, which matches only a viewId of 0.
     */
    public static boolean checkViewId(Context context, int viewId, String resName) {
        boolean result = false;
        if (!TextUtils.isEmpty(resName)) {
            int resId = ResourceUtils.getId(context, resName);
            result = viewId == resId;
        }
        return result;
    }

    /**
     * The cast to T is unchecked, so a wrong type fails only where the caller assigns the result.
     */
    public static <T extends View> T getView(Context context, View root, String id) {
        View result = null;
        if (root != null) {
            try {
                int resId = ResourceUtils.getId(context, id);
                if (resId > 0) {
                    result = getViewById(root, resId);
                }
            } catch (Exception e) {
                logException(e);
            }
        }
        return (T) result;
    }

    /**
     * Ids of 0 or below, including the 0 that means an unknown name, give null without calling
     * findViewById.
     */
    public static <T extends View> T getViewById(View root, int id) {
        View result = null;
        if (root != null && id > 0) {
            try {
                result = root.findViewById(id);
            } catch (Exception e) {
                logException(e);
            }
        }
        return (T) result;
    }

    /**
     * Replaces all existing system UI flags with only the hide-navigation flag.
     */
    public static void hideBottomUIMode(Activity activity) {
        try {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static View inflateView(Context context, int id, ViewGroup viewGroup) {
        View result = null;
        if (context != null && id > 0) {
            try {
                final LayoutInflater inflater = LayoutInflater.from(context);
                // attachToRoot is false, so viewGroup only supplies layout params and the inflated
                // view itself is returned.
                result = inflater.inflate(id, viewGroup, false);
            } catch (Exception e) {
                logException(e);
            }
        }
        return result;
    }

    public static View inflateView(Context context, String layoutName, ViewGroup viewGroup) {
        View result = null;
        if (context != null && !TextUtils.isEmpty(layoutName)) {
            try {
                // An unknown name gives 0, which the int overload turns into null.
                final int layoutId = ResourceUtils.getLayoutId(context, layoutName);
                result = inflateView(context, layoutId, viewGroup);
            } catch (Exception e) {
                logException(e);
            }
        }
        return result;
    }

    public static void logException(Exception e) {
        LogUtil.exception(e);
    }

    public static void logInfo(String msg) {
        LogUtil.info("ViewUtil======" + msg);
    }

    /**
     * Each name is resolved independently. A name that is not found is skipped, and the rest are
     * still registered.
     */
    public static void regClickListener(Activity activity, View root, String[] viewIds, View.OnClickListener listener) {
        if (viewIds != null) {
            for (String id : viewIds) {
                regClickListener(activity, root, id, listener);
            }
        }
    }

    public static void regClickListener(Context context, View root, String id, View.OnClickListener listener) {
        int resId = ResourceUtils.getId(context, id);
        regClickListener(root, resId, listener);
    }

    /**
     * Attaches the click listener and the bounce animation to one view. The view is looked up from
     * root with the int id, and an id that does not resolve is skipped.
     */
    public static void regClickListener(View root, int id, View.OnClickListener listener) {
        try {
            final View view = getViewById(root, id);
            if (view != null) {
                view.setOnClickListener(listener);
                addClickAnimation(view);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Prefers the given root and falls back to the window's decor view. On API 28 and above it
     * also lets the layout extend into display cutouts on the short edges.
     */
    public static void reqFullScreen(Activity activity, View root) {
        if (activity != null) {
            try {
                final Window window = activity.getWindow();
                View decorView = root;
                if (window != null) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    decorView = decorView != null ? decorView : window.getDecorView();
                }
                if (decorView != null) {
                    // Replaces all earlier system UI flags with these three.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
