/*
 * Base class for the SDK's screens hosted in BaseActivity subclasses. onCreateView inflates the
 * layout named by getLayoutName and creates the id cache, so getIdByName and every helper built on
 * it must run after that. onAttach captures the host as a CallbackListener. showLoading,
 * hideLoading and navigateTo reach the host only through it and do nothing when the host does not
 * implement it. Helpers bind click handlers by resource name, check the user agreement and
 * validate input, showing a toast on failure.
 */
package com.ys.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.callback.CallbackListener;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.CodePresenter;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class BaseFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public Activity activity;
    /**
     * Null when the host activity does not implement CallbackListener.
     */
    public CallbackListener callback;
    /**
     * Holds a timer that onDestroy cancels and clears.
     */
    public CodePresenter countdown;
    public TitleHeader helper;
    /**
     * Maps resource names to ids; created in onCreateView, so it is null before then.
     */
    public HashMap<String, Integer> idCache;

    /**
     * 子类实现
     */
    public String getLayoutName() {
        // Subclasses override this with their layout resource name, which onCreateView resolves
        // and inflates.
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //activity实现了回调接口时保存
        if (context instanceof CallbackListener) {
            // Keeping this reference lets the fragment drive the host's loading bar and screen
            // switching.
            callback = (CallbackListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the host's loading bar so it is not left showing after this screen goes away.
        hideLoading();
        //stop countdown
        try {
            // Cancels the timer before dropping it, so it stops ticking once the fragment is
            // destroyed.
            if (countdown != null) {
                if (countdown.countDownTimer != null) {
                    countdown.countDownTimer.cancel();
                    countdown.countDownTimer = null;
                }
                countdown = null;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            activity = getActivity();
            // A fresh cache is made each time the view is created.
            idCache = new HashMap<>();
            String layoutName = getLayoutName();
            //加载布局

            int layoutId = SdkHelper.getResourceId(activity, layoutName, "layout");
            // When the name does not resolve, rootView keeps its previous value, which is null on
            // first creation, and that value is returned.
            if (layoutId > 0) {
                rootView = inflater.inflate(layoutId, container, false);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

        return rootView;
    }

    public void logMessage(String message) {
        String logString = getClass().getSimpleName() + "======" + message;
        LogUtil.logger.info(logString);
    }

    public int getIdByName(String idName) {
        int viewId;
        // Cached ids skip the lookup; only positive ids are stored, so a name that fails to
        // resolve is looked up again on every call.
        if (idCache.containsKey(idName)) {
            viewId = idCache.get(idName);
            LogUtil.logger.info("getIdByName from cache===" + viewId);
        } else {
            viewId = SdkHelper.getResourceId(activity, idName, "id");
            //存到map
            if (viewId > 0) {
                idCache.put(idName, viewId);
            }
        }

        return viewId;
    }

    @Override
    public void onClick(View v) {
    }

    public void showLoading() {
        try {
            if (callback == null) {
                return;
            }
            callback.onCancel();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void hideLoading() {
        try {
            if (callback == null) {
                return;
            }
            callback.onFinish();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void bindClickListener(String viewIdName) {
        // Must run after onCreateView, because the id lookup needs idCache and sits outside the
        // try block.
        int viewId = getIdByName(viewIdName);
        try {
            // A missing view is skipped; otherwise the fragment itself becomes the click listener,
            // so subclasses receive the click in onClick, and the view also gets a press
            // animation.
            View view = ViewUtils.findViewById(rootView, viewId);
            if (view == null) {
                return;
            }
            //设置点击事件
            view.setOnClickListener(this);
            //绑定动画
            ViewUtils.bindPressAnimation(view);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void bindClickListeners(String[] viewIdNames) {
        for (String viewIdName : viewIdNames) {
            bindClickListener(viewIdName);
        }
    }

    public boolean checkUserAgreement() {
        // Shows a toast and returns false until the SDK instance reports that the user has agreed.
        boolean isAgree = YueShengSdk.getInstance().isUserAgreed();
        if (!isAgree) {
            try {
                new ToastHelper(activity).showMessage("请阅读并同意《用户协议》及《隐私政策》", true);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
        return isAgree;
    }

    /**
     * Checks one field chosen by loginType: 1 is a code of at least 4 chars, 2 an account, 3 a
     * phone number, 4 a password, and any other type passes. The first failing rule sets tips; a
     * non-empty tips is shown as a toast and makes the result false.
     */
    public boolean validateInput(int loginType, String info) {
        String tips = "";
        switch (loginType) {
            case 1:
                if (info == null || info.length() < 4) {
                    tips = "请输入正确的手机验证码";
                }
                break;
            case 2:
                if (info == null) {
                    tips = "账号不能为空";
                } else if (info.length() < 6) {
                    tips = "帐号不能小于6位";
                } else if (info.length() > 32) {
                    tips = "帐号不能大于32位";
                } else {
                    //判断字符串里是否包含不合法的字符
                    int len = info.length();
                    // Stays true only if every char is an ASCII digit, letter or underscore; the
                    // first other char clears it and ends the loop, so "user_01" passes while
                    // "user-01" stops at '-'.
                    boolean allValid = true;
                    for (int i = 0; i < len; i++) {
                        char c = info.charAt(i);
                        //判断合法性
                        if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_') {

                        } else {
                            allValid = false;
                            break;
                        }
                    }

                    if (!allValid) {
                        tips = "帐号只能是数字、字母、下划线";
                    }

                }
                break;
            case 4:
                // Passwords need 6 to 32 chars of any kind; their characters are not checked.
                if (info == null || info.length() < 6) {
                    tips = "密码不能小于6位";
                } else if (info.length() > 32) {
                    tips = "密码不能大于32位";
                }
                break;
            case 3:
                // Exactly 11 chars and then all digits: "1234567890a" has the right length but
                // fails the digit pattern.
                if (info == null || info.length() != 11) {
                    tips = "手机号码长度不正确";
                } else if (!Pattern.compile("[0-9]*").matcher(info).matches()) {
                    tips = "请输入正确的手机号码";
                }
                break;
            default:
                break;
        }
        // Types with no case never set tips, so they pass.
        boolean pass = TextUtils.isEmpty(tips);
        if (!pass) {
            try {
                new ToastHelper(activity).showMessage(tips, true);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
        return pass;
    }

    /**
     * 跳转
     *
     * @param actionViewType
     */
    public void navigateTo(int actionViewType) {
        if (callback != null) {
            // Asks the host to switch to the given screen; isReplace is always true, so no
            // back-stack entry is made.
            callback.onProgress(actionViewType, true);
        }
    }

    /**
     * 判断id
     *
     * @param viewId
     * @param idName
     * @return
     */
    public boolean matchesId(int viewId, String idName) {
        // An empty name never matches; otherwise the name is resolved through the cache and
        // compared with the clicked view's id.
        return !TextUtils.isEmpty(idName) && (viewId == getIdByName(idName));
    }


}
