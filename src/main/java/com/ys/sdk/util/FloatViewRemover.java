package com.ys.sdk.util;

import com.ys.sdk.panel.FloatView;

/**
 * Detaches FloatWindow's view from its WindowManager, cancels the view's pending hide callback,
 * and clears both the handler and the view. If removal throws, dismissed goes back to false and
 * the references stay.
 */
public class FloatViewRemover implements Runnable {
    public final FloatWindow floatWindow;

    public FloatViewRemover(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public void run() {
        this.floatWindow.view.setIsShowing(false);
        // Marked dismissed before removal is tried. The catch puts it back to false so that a
        // failed removal leaves the window counted as shown.
        this.floatWindow.dismissed = true;
        try {
            this.floatWindow.windowManager.removeViewImmediate(this.floatWindow.view);
            FloatView view = this.floatWindow.view;
            view.handler.removeCallbacks(view.hideRunnable);
            view.handler = null;
            this.floatWindow.view = null;
        } catch (Exception e) {
            this.floatWindow.dismissed = false;
        }
    }
}
