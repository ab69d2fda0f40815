/*
 * Click handler for the request-code control. While the owner's countdown timer is set it only
 * logs a wait message; otherwise it asks the owner's listener, if there is one, to retry.
 */
package com.ys.sdk.panel;

import android.view.View;

import static com.ys.sdk.util.LogUtil.logger;

public class CountdownClickListener implements View.OnClickListener {
    public final CodePresenter owner;

    public CountdownClickListener(CodePresenter codePresenter) {
        this.owner = codePresenter;
    }

    @Override
    public void onClick(View v) {
        logger.info("ys_tv_req_code_ly");
        if (this.owner.countDownTimer != null) {
            this.owner.log("正在倒计时，请稍后再试");
        } else if (this.owner.listener != null) {
            this.owner.listener.onRetry();
        }

    }
}
