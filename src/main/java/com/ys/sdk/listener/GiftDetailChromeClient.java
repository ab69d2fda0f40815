/*
 * Mirrors page-load progress onto a ProgressBar and hides the bar once loading reaches 100.
 */
package com.ys.sdk.listener;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ys.sdk.ui.fragment.GiftDetaiFragment;

/**
 * 礼包详情Chrome客户端
 */
public class GiftDetailChromeClient extends WebChromeClient {
    public final ProgressBar progressBar;

    public GiftDetailChromeClient(GiftDetaiFragment fragment, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden rather than filled. Nothing here makes it visible again.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(newProgress);
        }
    }
}
