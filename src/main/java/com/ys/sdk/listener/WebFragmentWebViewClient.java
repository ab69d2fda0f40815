package com.ys.sdk.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ys.sdk.ui.fragment.WebFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * webFragment WebViewClient
 */
public class WebFragmentWebViewClient extends WebViewClient {
    /**
     * Supplies the activity used to start the payment app and to show toasts, and handles logging.
     */
    public final WebFragment webFragment;

    public WebFragmentWebViewClient(WebFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
        webFragment.logMessage("weburl == " + weburl);

        if (weburl.startsWith("weixin://wap/pay?") || weburl.startsWith("alipays://")) {
            // Without an activity, a payment link is dropped silently. true is still returned, so
            // the WebView does not load it either.
            if (webFragment.activity != null) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(weburl));
                    webFragment.activity.startActivity(intent);
                    // This is reached only if startActivity did not throw. When no app handles the
                    // link, the catch shows a toast and the activity stays open.
                    webFragment.activity.finish();
                } catch (ActivityNotFoundException e) {
                    if (weburl.startsWith("weixin://wap/pay?")) {
                        Toast.makeText(webFragment.activity, "未安装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(webFragment.activity, "未安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Map<String, String> extraHeaders = new HashMap<>();
            // No Referer header is added while the WebView has no current URL.
            if (view.getUrl() != null) {
                extraHeaders.put("Referer", view.getUrl());
            }
            view.loadUrl(weburl, extraHeaders);
        }

        return true;
    }
}
