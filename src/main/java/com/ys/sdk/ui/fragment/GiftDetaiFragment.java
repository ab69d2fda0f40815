/*
 * Shows the page at YueShengSdk's web URL in a WebView and reuses the layout and view ids of the
 * customer web screen. GiftDetailWebViewClient receives this fragment, and GiftDetailChromeClient
 * also receives the layout's progress bar. Caching is turned off, so the page is fetched fresh on
 * every load. Unlike the other web fragments, this one never calls showLoading.
 */
package com.ys.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.listener.GiftDetailChromeClient;
import com.ys.sdk.listener.GiftDetailWebViewClient;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.ui.BaseFragment;

public class GiftDetaiFragment extends BaseFragment {

    public String layoutName = "ys_customer_web_fragment";
    public WebView webView;

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            webView = (WebView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_web_customer_web_frg"));
            // The grey set here is replaced by the transparent colour 0 set below, so the last
            // call decides the background.
            webView.setBackgroundColor(Color.parseColor("#D8D8D8"));

            // Progressbar.
            ProgressBar progressBar = (ProgressBar) ViewUtils.findViewById(rootView,
                    getIdByName("ys_progressbar_customer_web_frg"));

            // Do other settings.
            webView.setWebViewClient(new GiftDetailWebViewClient(this));
            webView.setWebChromeClient(new GiftDetailChromeClient(this, progressBar));
            WebSettings ws = webView.getSettings();
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            webView.setBackgroundColor(0); // 设置背景色
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        // With an empty URL nothing is loaded; exceptions from either block are only logged.
        try {
            if (webView != null) {
                String url = YueShengSdk.getInstance().getWeb_url();
                logMessage("webview load url:" + url);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
