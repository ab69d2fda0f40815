/*
 * Hides the web fragment's loading indicator when a page reports full progress. Intermediate
 * values are ignored.
 */
package com.ys.sdk.listener;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ys.sdk.ui.fragment.WebFragment;

/**
 * webFragment WebChromeClient
 */
public class WebFragmentChromeClient extends WebChromeClient {
    public final WebFragment webFragment;

    public WebFragmentChromeClient(WebFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // This fires for every page that reaches 100, including later navigations.
        if (newProgress == 100) {
            webFragment.hideLoading();
        }
    }
}
