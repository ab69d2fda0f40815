/*
 * Drives a "request verification code" control inside an activity. The constructor looks up a text
 * view and a progress bar by resource name, hands clicks on the text view to a
 * CountdownClickListener, and adds a press animation. requestCode swaps the label for the spinner,
 * starts a one-minute timer, and sends the name, phone and type fields on top of RequestManager's
 * base parameters. Either request outcome shows a toast and brings the label back.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.HashMap;

public class CodePresenter {

    /**
     * Null until requestCode runs. Each call to requestCode assigns a new timer here.
     */
    public CountDownTimer countDownTimer = null;
    public Activity activity;
    public CodeListener listener;

    public TextView codeView;
    public ProgressBar progressBar;

    public CodePresenter(Activity activity, CodeListener listener) {
        this.activity = activity;
        this.listener = listener;

        initViews();
    }

    /**
     * Turns the id name into a numeric resource id through SdkHelper. It returns null when the
     * activity is null, when the id is not positive, or when the lookup throws, so callers must be
     * ready for null.
     */
    public View findView(String id) {
        View view = null;
        try {
            if (activity != null) {
                int viewId = SdkHelper.getResourceId(activity, id, "id");
                if (viewId > 0) {
                    view = activity.findViewById(viewId);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return view;
    }

    /**
     * If the code view is missing, setOnClickListener throws a NullPointerException, which is
     * caught and logged. In that case neither the click listener nor the animation is attached. A
     * missing progress bar does not throw here.
     */
    public final void initViews() {
        try {
            codeView = (TextView) findView("ys_tv_req_code_ly");
            progressBar = (ProgressBar) findView("ys_progressbar_req_code_ly");

            codeView.setOnClickListener(new CountdownClickListener(this));

            ViewUtils.bindPressAnimation(codeView);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void requestCode(String userName, String phoneNum, String flag) {
        try {
            log("reqMsnCode============");

            // The spinner is shown before the timer and the network call, so the label stays
            // hidden while the request is in flight.
            showLoading(true);

            try {
                // 60 * 1000 gives 60000 ms in total, ticking every 1000 ms, which is 60 ticks.
                countDownTimer = new CountdownTimer(this, 60 * 1000, 1000L);
                countDownTimer.start();
            } catch (Exception e) {
                LogUtil.logError(e);
            }

            // Both outcomes end with showLoading(false), which restores the label. An error shows
            // a long toast with the reason appended; success shows a short one.
            RequestManager.ResultCallback callback = new RequestManager.ResultCallback() {
                @Override
                public void onError(String error) {
                    log("reqMsnCode====" + error);
                    new ToastHelper(activity).showMessage("请求验证码失败:" + error, true);
                    showLoading(false);
                }

                @Override
                public void onSuccess(String result) {
                    log("reqMsnCode====" + result);
                    new ToastHelper(activity).showMessage("验证码发送成功，请注意查收", false);
                    showLoading(false);
                }
            };

            try {
                HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                params.put("name", userName);
                params.put("phone", phoneNum);
                params.put("type", flag);
                // 8: SMS verification code request
                RequestManager.getInstance().asyncRequest(activity, 8, params, callback);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * true hides the label (GONE) and shows the spinner. false reverses that and resets the label
     * to its default text, overwriting any text set earlier.
     */
    public final void showLoading(boolean isLoading) {
        try {
            if (isLoading) {
                codeView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                codeView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                codeView.setText("获取验证码");
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Prefixes every message with the class's simple name before handing it to LogUtil's logger.
     */
    public void log(String msg) {
        msg = CodePresenter.class.getSimpleName() + "======" + msg;
        LogUtil.logger.info(msg);
    }

    public interface CodeListener {

        void onRetry();
    }
}
