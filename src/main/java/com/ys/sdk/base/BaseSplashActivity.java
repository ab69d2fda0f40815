/*
 * Launch screen that gates the game on privacy consent, then plays splash images from assets
 * before starting the game. onCreate inflates the layout and calls showView, which either shows
 * the agreement panel or goes straight to onUserAgree. Agreeing saves a flag in the ys_private
 * preferences, so later launches skip the panel. startSplash lists PNGs under ys_splash and plays
 * them with one repeating fade whose callbacks advance index. The end of the fade, an empty splash
 * set or a failed image load all lead to startGameActivity.
 */
package com.ys.sdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.sdk.base.utils.LogUtil;
import com.ys.sdk.base.utils.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseSplashActivity extends Activity {

    /**
     * One animation instance is replayed once per splash image; onDestroy cancels it.
     */
    private AlphaAnimation mAlphaAnimation;
    private ImageView mImageView;
    /**
     * Asset paths of the splash images in play order; stays null when the ys_splash folder is
     * empty or cannot be listed.
     */
    private List<String> splashList = null;
    private Bitmap mBitmap = null;
    /**
     * Position in splashList of the image on screen, raised by one on each animation repeat.
     */
    private int index = 0;
    private LinearLayout agreement_layout;
    private TextView tv_content;


    /**
     * 动态添加闪屏展示
     */
    private void addSplash() {
        InputStream is = null;
        try {
            String img = splashList.get(index);
            logSdk("addSplash====="+img);
            is = getAssets().open(img);
            mBitmap = BitmapFactory.decodeStream(is);
            // A null result from decodeStream throws nothing, so the previous image simply stays
            // on screen.
            if (mBitmap!=null){
                mImageView.setImageBitmap(mBitmap);
            }
        } catch (Exception e) {
            // Any failure to open or read the asset skips the remaining splashes and starts the
            // game.
            LogUtil.exception(e);
            logSdk("添加闪屏失败，直接进入游戏");
            startGameActivity();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * 获取闪屏文件名
     */
    private void getSplashList(Activity activity) {
        String[] names;
        try {
            names = activity.getAssets().list("ys_splash");
            if (names == null || names.length <= 0) {
                return;
            }
            // Sorting is by string, so the order is lexicographic: 1.png, 10.png, 2.png, not
            // numeric.
            Arrays.sort(names);
            splashList = new ArrayList<String>();
            for (String name : names) {
                // Only .png names are kept; if none match, splashList stays empty and startSplash
                // goes straight to the game.
                if (name.endsWith(".png")) {
                    String img = "ys_splash" + "/" + name;
                    logSdk("getSplashList>>>img="+img);
                    splashList.add(img);
                }
            }
        } catch (IOException e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 初始化闪屏
     */
    private void initSplashView() {
        LogUtil.info("initSplashView=====" + Thread.currentThread().getId());
        //透明度渐变动画
        mAlphaAnimation = new AlphaAnimation(0.3f, 1f);
        mAlphaAnimation.setRepeatMode(Animation.RESTART);
        // The first run plus size-1 repeats plays once per image. For example, 3 images give
        // repeat count 2: three 2000 ms fades showing index 0, 1 and 2, with the end callback
        // after about 6 seconds.
        mAlphaAnimation.setRepeatCount(splashList.size()-1);
        mAlphaAnimation.setDuration(2000);

        mImageView.setAnimation(mAlphaAnimation);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logSdk("onAnimationStart>>>");
                addSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                logSdk("onAnimationRepeat>>>");
                index++;
                addSplash();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logSdk("onAnimationEnd>>>");
                startGameActivity();
            }
        });
    }

    /**
     * 展示界面，是否同意隐私协议
     */
    private void showView() {
        // isShowPrivate returns false both when consent was saved earlier and when the manifest
        // switch turns the panel off.
        boolean isShowPrivate = isShowPrivate(this);
        if (isShowPrivate) {
            agreement_layout.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        } else {
            onUserAgree();
        }
    }

    /**
     * 开始闪屏相关处理
     */
    private void startSplash() {
        logSdk("startSplash");
        getSplashList(this);
        // With no PNG splash images the game starts at once and no animation is created.
        if (splashList == null || splashList.isEmpty()) {
            Log.d("info", "没有闪屏>>>>>进入隐私页面");
            startGameActivity();
            return;
        }
        initSplashView();
    }

    /**
     * Fills the agreement text, then appends two six-character link spans; tapping the first calls
     * showAgreement(false) and the second showAgreement(true).
     */
    public void addContent(){
        tv_content.setText("1.当您需要上传图片、使用语音功能以及实现账号、图片的缓存和使用、图片保存与分享时，我们会申请获取您的摄像头、麦克风和相册权限；\n" +
                " 2.为保障您正常使用我们的游戏和服务，维护游戏基础功能的正常运行，我们会申请获取您的Android-id、硬件序列号、手机号、OAID、MAC地址等设备信息（部分机型称为“电话权限”）；\n" +
                " 3.为验证用户身份，实现手机号码登录功能，我们会申请获取您的拨打电话权限（部分机型称为“电话权限”）；\n"+
                " 4.使用本APP服务需要接入数据网络或WLAN网络，可能产生流量费用，具体详情请您咨询当地运营商；\n"+
                " 5.您可以查看完整版");
        int urlColor = getLinkColor();
        SpannableString userAgreementSpannableString = new SpannableString("《用户协议》");
        userAgreementSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                logSdk("点击了用户协议");
                showAgreement(false);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline; the link color comes from the separate
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        userAgreementSpannableString.setSpan(new ForegroundColorSpan(urlColor) ,0, "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.append(userAgreementSpannableString);
        tv_content.append("和");

        SpannableString privacySpannableString = new SpannableString("《隐私协议》");
        privacySpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                logSdk("点击了隐私协议");
                showAgreement(true);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        privacySpannableString.setSpan(new ForegroundColorSpan(urlColor) ,0, "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.append(privacySpannableString);
        tv_content.append("以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。");
        // Without LinkMovementMethod the ClickableSpan onClick handlers would not receive taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Resource name of the layout inflated in initView, where ys_ly_agreement, ys_img_splash,
     * ys_tv_content and the two button ids are looked up.
     */
    public String getLayoutName() {
        return "ys_splash";
    }

    /**
     * 超链接颜色
     */
    public int getLinkColor(){
        return Color.parseColor("#6693fd");
    }

    /**
     * 用户协议地址
     * @param isPrivate  是否隐私
     */
    public String getAgreementUrl(boolean isPrivate){
        return YsSdk.getInstance().getAgreementUrl(!isPrivate);
    }

    /**
     * Hides the agreement panel, records consent and starts the splash sequence; unlike
     * notifyUserAgree, it does not tell YsSdk.
     */
    public void onUserAgree(){
        logSdk("用户同意了隐私协议");
        agreement_layout.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        saveAgree();
        startSplash();
    }
    /**
     * Called for consent from the agree button, and tells YsSdk only after the local handling. The
     * manifest switch in isShowPrivate tells YsSdk itself and leaves the local handling to showView.
     */
    public void notifyUserAgree(){
        onUserAgree();
        YsSdk.getInstance().onUserAgreePrivate();
    }
    public void initView(final Activity activity){
        View view = ViewUtil.inflateView(this, getLayoutName(), null);
        // If the layout cannot be inflated, nothing is shown and the view fields stay null.
        if (view == null) {
            return;
        }
        setContentView(view);

        agreement_layout = ViewUtil.getView(this,view,"ys_ly_agreement");

        mImageView = ViewUtil.getView(this, view,"ys_img_splash");

        tv_content = ViewUtil.getView(this,view,"ys_tv_content");
        if (tv_content!=null){
            addContent();
        }
        ViewUtil.regClickListener(this,view,"ys_btn_exit_splash", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSdk("点击了退出按钮");
                // System.exit(0) ends the whole process right after the activity finishes.
                activity.finish();
                System.exit(0);
            }
        });
        ViewUtil.regClickListener(this,view,"ys_btn_agree_splash", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSdk("点击了同意按钮");
                notifyUserAgree();
            }
        });
        ViewUtil.hideBottomUIMode(activity);
    }

    public void logSdk(String msg){
        LogUtil.warning("splash===" + msg);
    }

    public void showAgreement(boolean isPrivate){
        try {
            // The URL comes from the overridable getAgreementUrl; any failure, such as no app
            // handling the VIEW intent, is only logged.
            String url = getAgreementUrl(isPrivate);
            logSdk("jump===" + url);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
    public void saveAgree(){
        try {
            SharedPreferences preferences  = getSharedPreferences("ys_private",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hasAgree", true);
            // apply writes asynchronously, so the flag may not yet be on disk when startSplash
            // runs.
            editor.apply();
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }
    public boolean isShowPrivate(Activity activity){
        // Defaults to showing the panel, and an exception thrown before the value changes returns
        // that default.
        boolean show_private = true;
        try {
            SharedPreferences preferences = activity.getSharedPreferences("ys_private", Context.MODE_PRIVATE);
            // Example: with no saved consent and ys_show_private false in the application
            // meta-data, YsSdk is told of the consent here and false is returned, so showView
            // runs onUserAgree; with no meta-data at all, true is returned.
            boolean hasAgree = preferences.getBoolean("hasAgree", false);
            if(!hasAgree){
                ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    show_private = info.metaData.getBoolean("ys_show_private", true);
                }
                logSdk("隐私协议开关===="+show_private);
                if (!show_private){
                    LogUtil.warning("关闭隐私协议时，调用下onUserAgreePrivate");
                    YsSdk.getInstance().onUserAgreePrivate();
                }
            } else {
                show_private = false;
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }
        return show_private;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
        showView();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlphaAnimation!=null){
            // cancel reports an end to the listener, which would start the game from a closed splash.
            mAlphaAnimation.setAnimationListener(null);
            mAlphaAnimation.cancel();
            mAlphaAnimation = null;
        }
        if (mBitmap!=null&&!mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();

    }

    @SuppressLint("NewApi")
    public void startGameActivity(){
        // Implicit intent with action ys.game.MAIN, limited to this package, so the game's
        // activity has to declare that action in its intent filter.
        Intent intent = new Intent();
        intent.setAction("ys.game.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        // finish removes the splash from the back stack, so Back does not return to it.
        finish();

    }
}
