/*
 * Shows the page at YueShengSdk's web URL in a WebView whose clients, CustomerWebViewClient and
 * CustomerWebChromeClient, are each given this fragment. The fields uploadCallback,
 * captureFileName, lastUrl and lastUrlTime are public, so code holding the fragment can reach
 * them. onActivityResult settles uploadCallback for request codes 1, 2 and 120, passing it to
 * deliverFileResult or clearFileCallback, so each answer is sent once and the field is then
 * nulled. The WebView is configured before the URL is loaded.
 */
package com.ys.sdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.CustomerWebChromeClient;
import com.ys.sdk.listener.CustomerWebViewClient;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.ui.BaseFragment;

import java.io.File;

public class CustomerWebFragment extends BaseFragment {

    public String layoutName = "ys_customer_web_fragment";

    public WebView webView;
    public String lastUrl;
    public long lastUrlTime = 0;
    /**
     * Pending file-chooser callback; every path in this class that sends it a value also sets it
     * back to null.
     */
    public ValueCallback<Uri[]> uploadCallback;
    public String captureFileName;
    public static final String dcimPath = Environment.getExternalStorageDirectory()
            + "/DCIM";

    /**
     * True only when external storage is MEDIA_MOUNTED; otherwise it shows a toast and cancels any
     * pending upload.
     */
    public final boolean checkStorageMounted() {
        boolean ret = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (!ret) {
            Toast.makeText(activity, "请插入手机存储卡再使用本功能",
                    Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uploadCallback != null) {
                clearFileCallback();
            }
        }
        return ret;
    }

    /**
     * Sends null as a cancelled choice and clears the field; it does nothing below Lollipop or
     * when no upload is pending.
     */
    public final void clearFileCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK (-1) cancels the upload before the request code is
        // looked at.
        if (resultCode != Activity.RESULT_OK) {
            clearFileCallback();
            return;
        }
        switch (requestCode) {
            case 1:
                // Code 1 looks for the file named captureFileName under dcimPath and sends it only
                // if it exists as a regular file.
                deliverFileResult(new File(dcimPath,
                        captureFileName));
                break;
            case 2:
                // Code 2 cancels when no intent came back; otherwise it resolves the Uri to a path
                // through SdkHelper.
                if (data == null) {
                    clearFileCallback();
                    break;
                }
                // 获得图片对应的uri
                Uri uri = data.getData();
                // 从uri中获取到图片的真实路径。
                String filePath = SdkHelper.getFilePathFromUri(activity, uri);
                deliverFileResult(new File(filePath));
                break;
            case 120:
                // Code 120 passes the returned video Uri directly; with null data the array holds
                // one null.
                if (uploadCallback != null) {
                    Uri videoUri = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        videoUri = data.getData();
                    }
                    if (null != uploadCallback) {
                        if (resultCode == Activity.RESULT_OK) {
                            uploadCallback.onReceiveValue(new Uri[]{videoUri});
                            uploadCallback = null;
                        } else {
                            uploadCallback.onReceiveValue(new Uri[]{});
                            uploadCallback = null;

                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void deliverFileResult(File file) {
        if (file.isFile()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadCallback != null) {
                    Uri result = Uri.fromFile(file);
                    Uri[] results = new Uri[]{result};
                    uploadCallback.onReceiveValue(results);
                    uploadCallback = null;
                }
            }
        } else {
            clearFileCallback();
        }
    }

    @Override
    public String getLayoutName() {
        return layoutName;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Configuring the view and loading the URL sit in separate try blocks, so a failed setup
        // is logged and loading is still tried whenever the WebView was found.
        try {
            webView = (WebView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_web_customer_web_frg"));
            webView.setWebViewClient(new CustomerWebViewClient(this));
            webView.setWebChromeClient(new CustomerWebChromeClient(this));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setDomStorageEnabled(true);
            // Mixed-content compatibility mode is applied only on API levels above 21.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setBackgroundColor(0); // 设置背景色
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        try {
            if (webView != null) {
                String url = YueShengSdk.getInstance().getWeb_url();
                logMessage("webview load url:" + url);
                // With an empty URL nothing is loaded and the loading indicator is not shown.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                webView.loadUrl(url);
                showLoading();
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
