package com.ys.sdk.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ys.sdk.ui.fragment.GiftDetaiFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包详情WebView客户端
 */
public class GiftDetailWebViewClient extends WebViewClient {
    /**
     * Used for logging, for starting the external activity and as the context for toasts.
     */
    public final GiftDetaiFragment giftDetailFragment;

    public GiftDetailWebViewClient(GiftDetaiFragment fragment) {
        this.giftDetailFragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
        giftDetailFragment.logMessage("weburl == " + weburl);

        if (weburl.startsWith("weixin://wap/pay?") || weburl.startsWith("alipays://")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(weburl));
                giftDetailFragment.startActivity(intent);
                // The host activity is finished only after startActivity returns. If no app
                // handles the scheme, the exception skips finish and a toast names the missing
                // payment app instead.
                giftDetailFragment.getActivity().finish();
            } catch (ActivityNotFoundException e) {
                if (weburl.startsWith("weixin://wap/pay?")) {
                    Toast.makeText(giftDetailFragment.getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(giftDetailFragment.getActivity(), "未安装支付宝", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Map<String, String> extraHeaders = new HashMap<>();
            // When the WebView has no current URL, no Referer header is sent.
            if (view.getUrl() != null) {
                extraHeaders.put("Referer", view.getUrl());
            }
            view.loadUrl(weburl, extraHeaders);
        }

        return true;
    }
}
