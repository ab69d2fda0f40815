/*
 * Drives the agreement row of a panel: a text line with two tappable bracketed titles that open
 * the user or privacy agreement, and a check icon that shows and toggles the SDK's agreed flag.
 * The constructor binds the views, builds the text and attaches the toggle listener to the
 * surrounding layout. It then draws the icon from the current flag. The agreed state itself lives
 * in YueShengSdk; this class only reads it and asks it to flip.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.ViewUtils;

import static com.ys.sdk.util.LogUtil.logError;
import static com.ys.sdk.util.LogUtil.logger;

public class AgreementView {
    public final Activity activity;
    public TextView contentView;
    public ImageView checkIcon;

    /**
     * refreshCheckIcon runs after bindViews, so the icon matches the stored flag before any tap.
     */
    public AgreementView(Activity activity, View parent) {
        this.activity = activity;
        bindViews(parent);
        refreshCheckIcon();
    }

    public static void log(AgreementView agreementView, String msg) {
        msg = AgreementView.class.getSimpleName() + "====" + msg;
        logger.info(msg);
    }

    /**
     * The text is built by appending to the view in order: the plain prefix, the first span, the
     * joining character, then the second span.
     */
    public final void setupAgreementText() {
        if (this.contentView != null) {
            this.contentView.setText("请阅读并同意");
            SpannableString userAgreement = new SpannableString("《用户协议》");
            // updateDrawState does not call super, so no link colour or underline is applied; the
            // separate ForegroundColorSpan supplies the colour.
            ClickableSpan userClick = new ClickableSpan() {
                public void onClick(View widget) {
                    log(AgreementView.this, "点击了用户协议");
                    YueShengSdk.getInstance().showAgreement(activity, true);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            int blueColor = SdkHelper.getColorValue(activity, "ys_blue");
            // The range 0 to 6 covers every character of the six-character bracketed title.
            userAgreement.setSpan(userClick, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            userAgreement.setSpan(new ForegroundColorSpan(blueColor), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.contentView.append(userAgreement);
            this.contentView.append("及");
            SpannableString privacyAgreement = new SpannableString("《隐私协议》");
            ClickableSpan privacyClick = new ClickableSpan() {
                public void onClick(View widget) {
                    log(AgreementView.this, "点击了隐私协议");
                    // The boolean passed to showAgreement is the only difference between the two
                    // spans: false here, and true for the user agreement.
                    YueShengSdk.getInstance().showAgreement(activity, false);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            privacyAgreement.setSpan(privacyClick, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            privacyAgreement.setSpan(new ForegroundColorSpan(blueColor), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            this.contentView.append(privacyAgreement);
            // LinkMovementMethod is required for ClickableSpan taps to be delivered; without it
            // the spans are drawn but do nothing.
            this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public final void bindViews(View parent) {
        try {
            this.contentView = (TextView) ViewUtils.findViewByName(activity, parent, "ys_tv_content_agreement_layout");
            this.checkIcon = (ImageView) ViewUtils.findViewByName(activity, parent, "ys_img_select_agreement_layout");
            setupAgreementText();
            // A tap anywhere on the layout flips the flag in the SDK and then redraws the icon
            // from it, so the icon always follows the SDK's value rather than a local copy.
            View.OnClickListener checkClick = new View.OnClickListener() {
                public void onClick(View v) {
                    log(AgreementView.this, "ys_ly_agreement_layout");
                    YueShengSdk.getInstance().changeUserAgreed();
                    AgreementView.this.refreshCheckIcon();
                }
            };
            int layoutId = SdkHelper.getResourceId(activity, "ys_ly_agreement_layout", "id");
            // The inner try keeps a failed layout lookup from aborting the whole binding; the text
            // has already been set up by then.
            try {
                View layout = ViewUtils.findViewById(parent, layoutId);
                if (layout != null) {
                    layout.setOnClickListener(checkClick);
                    ViewUtils.bindPressAnimation(layout);
                }
            } catch (Exception e) {
                logError(e);
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    public final void refreshCheckIcon() {
        try {
            if (this.checkIcon != null) {
                // The drawable is chosen by name from the SDK flag, so calling this after any
                // outside change brings the icon back in sync.
                String iconName = YueShengSdk.getInstance().isUserAgreed() ? "ys_selected" : "ys_unselect";
                int resId = SdkHelper.getResourceId(activity, iconName, "drawable");
                this.checkIcon.setImageResource(resId);
            }
        } catch (Exception e) {
            logError(e);
        }
    }
}
