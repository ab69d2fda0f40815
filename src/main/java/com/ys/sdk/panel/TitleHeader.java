/*
 * Binds the shared title bar of an SDK panel and sets its title, subtitle and close-button
 * visibility. The three views are looked up by resource name under a given parent view. The
 * constructor resolves them and wires the close button once, and setContent can then be called any
 * number of times. The public mode field is read only when close is tapped, so callers set it
 * beforehand to choose between the two close actions. Any view that is not found stays null and is
 * skipped rather than failing.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.ViewUtils;

import static com.ys.sdk.util.LogUtil.logError;
import static com.ys.sdk.util.LogUtil.logger;

public class TitleHeader {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView closeView;
    public int mode = 0;

    public TitleHeader(Activity activity, View parent) {
        initViews(activity, parent);
    }

    /**
     * All lookups share one try, so an exception part way leaves the later views null and the
     * click listener unattached; the error is only logged.
     */
    public final void initViews(Activity activity, View parent) {
        try {
            titleView = (TextView) ViewUtils.findViewByName(activity, parent, "ys_tv_title_head");
            subtitleView = (TextView) ViewUtils.findViewByName(activity, parent, "ys_tv_subtitle_head");
            closeView = (ImageView) ViewUtils.findViewByName(activity, parent, "ys_img_close_head");
            log("tv_title====" + titleView);
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log("close");
                        // mode is read at click time, not when the listener is created, so a
                        // change made after construction still takes effect.
                        if (mode == 8) {
                            SdkHelper.handleNoticeLogin(activity, YueShengSdk.getInstance().getUserInfo());
                        } else {
                            SdkHelper.openFragment(activity, 2);
                        }
                    }
                });
                ViewUtils.bindPressAnimation(closeView);
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    public final void log(String msg) {
        msg = TitleHeader.class.getSimpleName() + "====" + msg;
        logger.info(msg);
    }

    /**
     * Each view is updated only if it was found. A false showClose uses GONE, so the button also
     * gives up its layout space.
     */
    public void setContent(String title, String subTitle, boolean showClose) {
        try {
            String msg = "setContent===title=" + title + ",subTitle=" + subTitle + ",showClose=" + showClose;
            logger.info(msg);
            if (titleView != null) {
                titleView.setText(title);
                msg = "setContent===tv_title=" + titleView;
                logger.info(msg);
            }
            if (subtitleView != null) {
                subtitleView.setText(subTitle);
            }
            if (closeView != null) {
                if (showClose) {
                    closeView.setVisibility(View.VISIBLE);
                } else {
                    closeView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logError(e);
        }
    }
}
