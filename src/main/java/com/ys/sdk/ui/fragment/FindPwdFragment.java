/*
 * Resets a password using a phone number, a new password and a verification code. onViewCreated
 * sets the title, creates a CodePresenter countdown that reports to FindPwdSubmitListener, builds
 * the help note with a tappable service link, then binds the eye icon and submit button and finds
 * the inputs. The eye icon switches the password field between masked and plain text. Submit
 * checks the three inputs and sends them through RoleReporter.updatePassword with the
 * "reset_passwd" event; FindPwdCallback is given the phone number and password.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.FindPwdCallback;
import com.ys.sdk.listener.FindPwdSubmitListener;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.ui.BaseFragment;

/**
 * 找回密码
 */
public class FindPwdFragment extends BaseFragment {
    public EditText phoneInput;
    public EditText passwordInput;
    public EditText codeInput;
    public TextView noteView;
    public boolean passwordVisible = false;
    public ImageView passwordToggle;

    @Override
    public String getLayoutName() {
        return "ys_find_pwd_fragment";
    }

    /**
     * Builds the note in three pieces: plain text through setText, a two-character link, then
     * trailing text. The span range 0 to 2 covers the whole link string. Without
     * LinkMovementMethod, taps on the ClickableSpan would never reach onClick.
     */
    public final void setupNoteWithServiceLink() {
        try {
            noteView.setText("请输入注册时绑定的手机号进行重置密码，未绑定的用户请联系");
            SpannableString spannableString = new SpannableString("客服");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    logMessage("点击了客服");
                    // Tapping the link only logs the tap and calls navigateTo(7).
                    navigateTo(7);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            spannableString.setSpan(clickableSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int linkColor = SdkHelper.getColorValue(activity, "ys_blue");
            ForegroundColorSpan blue = new ForegroundColorSpan(linkColor);

            spannableString.setSpan(blue, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            noteView.append(spannableString);
            noteView.append("处理");
            noteView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (matchesId(id, "ys_img_eyes_find_pwd_frg")) {
            try {
                // Flips the flag first. When visible, HideReturnsTransformationMethod shows plain
                // text with the "ys_eyes_show" icon; otherwise the password mask and
                // "ys_eyes_hide" are used.
                passwordVisible = !passwordVisible;
                String imgName = "ys_eyes_hide";
                TransformationMethod method = PasswordTransformationMethod.getInstance();
                if (passwordVisible) {
                    logMessage("显示密码");
                    imgName = "ys_eyes_show";
                    method = HideReturnsTransformationMethod.getInstance();
                }

                passwordInput.setTransformationMethod(method);
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                passwordInput.setSelection(passwordInput.getText().length());
                // The drawable is looked up by name at runtime, so the two icon names must exist
                // as drawable resources.
                int newImgResId = SdkHelper.getResourceId(activity, imgName, "drawable");
                passwordToggle.setImageResource(newImgResId);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } else if (matchesId(id, "ys_btn_submit_find_pwd_frg")) {
            try {
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Checks run in the order phone, password, code and stop at the first failure;
                // loading shows only when all three pass. The same password is passed for both
                // password arguments.
                if (validateInput(3, phone) && validateInput(4, password) && validateInput(1, code)) {
                    showLoading();
                    RoleReporter.getInstance().updatePassword(activity, phone, password, password, code, "reset_passwd", new FindPwdCallback(FindPwdFragment.this, phone, password));
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            helper = new TitleHeader(activity, rootView);
            helper.setContent("找回密码", "通过手机验证重置密码", true);
            // countdown is inherited from BaseFragment; its listener receives this fragment.
            countdown = new CodePresenter(activity, new FindPwdSubmitListener(FindPwdFragment.this));
            noteView = (TextView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_tv_note_find_pwd_frg"));
            setupNoteWithServiceLink();
            bindClickListeners(new String[]{"ys_img_eyes_find_pwd_frg",
                    "ys_btn_submit_find_pwd_frg"});
            passwordToggle = (ImageView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_img_eyes_find_pwd_frg"));
            phoneInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_phone_find_pwd_frg"));
            passwordInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_pwd_find_pwd_frg"));
            codeInput = (EditText) ViewUtils.findViewById(rootView,
                    getIdByName("ys_edt_code_find_pwd_frg"));
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
