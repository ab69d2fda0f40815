package com.ys.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

public class AgreementFragment extends BaseFragment {

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    public String layoutName = "ys_agreement_fragment";
    public TextView contentView;
    public LinearLayout agreementLayout;
    public final void showAgreementText() {
        // The plain text is set first. Each link is then appended as its own SpannableString, so
        // only the bracketed titles become clickable and coloured.
        try {
            String agreementContent = "1.当您需要上传图片、使用语音功能以及实现账号、图片的缓存和使用、图片保存与分享时，我们会申请获取您的摄像头、麦克风和相册权限；\n" +
                    " 2.为保障您正常使用我们的游戏和服务，维护游戏基础功能的正常运行，我们会申请获取您的Android-id、硬件序列号、手机号、OAID、MAC地址（部分机型称为“电话权限”）；\n" +
                    " 3.为验证用户身份，实现手机号码登录功能，我们会申请获取您的拨打电话权限（部分机型称为“电话权限”）；\n" +
                    " 4.使用本APP服务需要接入数据网络或WLAN网络，可能产生流量费用，具体详情请您咨询当地运营商；\n" +
                    " 5.您可以查看完整版";
            contentView.setText(agreementContent);

            int link_color = SdkHelper.getColorValue(activity, "ys_blue");
            // 显示用户协议
            String agreement = "《用户协议》";
            SpannableString sp = new SpannableString(agreement);
            // The click opens the user agreement (true). The second span below passes false for
            // the privacy policy. updateDrawState drops the default underline and shadow so that
            // only the ForegroundColorSpan colour marks the link.
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    logMessage("点击了用户协议");
                    YueShengSdk.getInstance().showAgreement(activity, true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, 0, agreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(link_color), 0, agreement.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.append(sp);
            contentView.append("和");
            // 显示隐私协议
            agreement = "《隐私协议》";
            SpannableString sp2 = new SpannableString(agreement);
            sp2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    logMessage("点击了隐私协议");
                    YueShengSdk.getInstance().showAgreement(activity, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, 0, agreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sp2.setSpan(new ForegroundColorSpan(link_color), 0, agreement.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.append(sp2);
            contentView.append("以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。");
            // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpans
            // and the links would be inert.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch(Exception e) {
            LogUtil.logError(e);
        }
    }

    @SuppressLint("NewApi")
    public void openGame() {
        try {
        	Intent intent = new Intent();
        	intent.setAction("ys.game.MAIN");
        	intent.setPackage(activity.getPackageName());
            startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(matchesId(id, "ys_btn_exit_agreement_frg")){
            logMessage("ys_btn_exit_agreement_frg");
            activity.finish();
            // Calling System.exit after finish ends the whole process, not only this screen.
            System.exit(0);
        } else if(matchesId(id, "ys_btn_agree_agreement_frg")){
            logMessage("ys_btn_agree_agreement_frg");
            try {
                // Consent is written to two stores: the SdkHelper preference "has_agree_agreement"
                // and the "ys_private" file's "hasAgree". Each write is in its own try, so a
                // failure in either still lets openGame run.
                SdkHelper.putSharedPreference(activity, "has_agree_agreement", true);
            } catch(Exception e) {
                LogUtil.logError(e);
            }
            try {
                // 保存已经同意隐私协议的记录
                SharedPreferences preferences = getActivity().getSharedPreferences("ys_private", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("hasAgree", true);
                // apply writes asynchronously, so the flag may not be on disk yet when openGame
                // starts the next activity.
                editor.apply();
                YsSdk.getInstance().onUserAgreePrivate();
            } catch (Exception e) {
                LogUtil.logError(e);
            }

            // 跳转
            openGame();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the view lookups and outside their try, so SDK parameters are set up even if
        // the layout lookups fail.
        YueShengSdk.getInstance().initSdkParams(activity);
        try {
            contentView = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_content_agreement_frg"));
            agreementLayout = (LinearLayout) ViewUtils.findViewById(rootView, getIdByName("ys_ly_agreement_frg"));
            String[] items = new String[]{"ys_btn_exit_agreement_frg", "ys_btn_agree_agreement_frg"};
            bindClickListeners(items);
        } catch(Exception e) {
            LogUtil.logError(e);
        }
        try {
            boolean isPrivateOpen = ViewUtils.isPrivacyEnabled(activity);
            if(isPrivateOpen) {
                logMessage("展示隐私协议");
                showAgreementText();
            } else {
                // With privacy display off, the consent layout is hidden and the game opens
                // immediately, without recording any consent.
                agreementLayout.setVisibility(View.GONE);
                openGame();
            }
        }catch(Exception e) {
            LogUtil.logError(e);
        }

    }
}
