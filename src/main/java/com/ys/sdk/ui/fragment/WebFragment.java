/*
 * Shows a web page in a WebView under a title bar with a back button. The URL and title are read
 * from the SDK singleton each time the fragment starts, and onDestroy clears the stored title.
 * Page and chrome events go to WebFragmentWebViewClient and WebFragmentChromeClient, both of which
 * are given this fragment.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.listener.WebFragmentChromeClient;
import com.ys.sdk.listener.WebFragmentWebViewClient;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

public class WebFragment extends BaseFragment {
    public WebView webView;
    public TextView titleText;
    @Override
    public String getLayoutName() {
        return "ys_web_fragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        try{
            bindClickListener("ys_img_back_web_frg");
            titleText = (TextView) ViewUtils.findViewById(rootView,getIdByName("ys_tv_title_web_frg"));
            webView = (WebView) ViewUtils.findViewById(rootView,getIdByName("ys_web_view"));
            webView.setWebViewClient(new WebFragmentWebViewClient(this));
            webView.setWebChromeClient(new WebFragmentChromeClient(this));
            // Colour 0 is fully transparent, so the fragment's background shows behind the page.
            webView.setBackgroundColor(0);
            WebSettings webSettings = webView.getSettings();
            //把缓存模式设置成无缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // JavaScript and DOM storage are enabled for whatever page is loaded.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }catch (Exception e){
            LogUtil.logError(e);
        }


    }

    @Override
    public void onClick(View v) {
        if(matchesId(v.getId(), "ys_img_back_web_frg")){

            logMessage("ys_img_back_web_frg");
            // Back is handled only through callback.onBack, and nothing happens when no callback
            // is set.
            if(callback!=null){
                callback.onBack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because onStart only applies a non-empty title, clearing it here keeps the next web
        // screen on its layout's default title unless a new one is set.
        YueShengSdk.getInstance().setWeb_title("");
    }

    @Override
    public void onStart() {
        super.onStart();

        try{
            // webView is null only if setup failed; otherwise the URL is loaded again every time
            // the fragment starts.
            if(this.webView!=null){
                String url = YueShengSdk.getInstance().getWeb_url();
                logMessage("web view load url:"+url);
                if(!TextUtils.isEmpty(url)){
                    this.webView.loadUrl(url);
                }
                String title = YueShengSdk.getInstance().getWeb_title();
                if(!TextUtils.isEmpty(title)){
                    this.titleText.setText(title);
                }
                // The spinner is shown even when the URL is empty and nothing is loaded.
                showLoading();
            }
        }catch (Exception e){
            LogUtil.logError(e);
        }

    }
}
