/*
 * Intercepts every navigation in the customer web page. Links with the payment prefixes are sent
 * to an external app. Other URLs are loaded by this client with the current page as Referer.
 * Loading the same URL twice within one second copies it to the clipboard. Returning true always
 * stops WebView from loading the URL on its own.
 */
package com.ys.sdk.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ys.sdk.ui.fragment.CustomerWebFragment;
import com.ys.sdk.util.ViewUtils;

import java.util.HashMap;

/**
 * 加载URL
 */
public class CustomerWebViewClient extends WebViewClient {

    /**
     * Fragment 引用
     */
    public final CustomerWebFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public CustomerWebViewClient(CustomerWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        fragment.logMessage("weburl == " + url);
        //对微信、支付宝的支付链接进行下处理
        if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
            if (fragment.activity != null) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    fragment.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.startsWith("weixin://wap/pay?")) {
                        Toast.makeText(fragment.activity, "未安装微信", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fragment.activity, "未安装支付宝", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else {
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            // With nothing loaded yet, getUrl is null and no Referer is sent.
            if (view.getUrl() != null) {
                extraHeaders.put("Referer", view.getUrl());
            }
            view.loadUrl(url, extraHeaders);
        }

        //1秒内重复加载同一URL时复制
        if (!TextUtils.isEmpty(fragment.lastUrl) && System.currentTimeMillis() - fragment.lastUrlTime < 1000 && url.equals(fragment.lastUrl)) {
            ViewUtils.copyToClipboard(fragment.activity, url);
        }
        fragment.lastUrl = url;
        fragment.lastUrlTime = System.currentTimeMillis();

        return true;
    }

}
