/*
 * Shows a role-info page from RoleReporter in a WebView and handles that page's payment links and
 * file uploads. setupWebView installs both clients. The WebViewClient sends wallet payment URLs to
 * outside apps and reloads every other link in place with a Referer header. The WebChromeClient
 * hides the loading indicator at full progress and answers file-chooser requests: it stores the
 * page's callback in uploadCallback, then opens a picker dialog, the video recorder or a system
 * chooser. onActivityResult later settles uploadCallback through deliverFileResult or
 * clearFileCallback, and each of these nulls the field after sending a value. onViewCreated must
 * find the WebView before it calls setupWebView.
 */
package com.ys.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.CustomerCancelListener;
import com.ys.sdk.listener.CustomerPickerClickListener;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.ui.BaseFragment;

import java.io.File;
import java.util.HashMap;

public class CustomerFragment extends BaseFragment {
    /**
     * Layout resource name that getLayoutName hands back.
     */
    public String layoutName = "ys_customer_fragment";

    public WebView webView;
    /**
     * URL and time in milliseconds of the previous shouldOverrideUrlLoading call, used to spot a
     * repeat of the same URL.
     */
    public String lastUrl;
    public long lastUrlTime = 0;
    /**
     * Pending file-chooser callback from the page, held from onShowFileChooser until
     * onActivityResult, clearFileCallback or a newer chooser request sends it a value; it is
     * nulled after each send so it is never answered twice.
     */
    public ValueCallback<Uri[]> uploadCallback;
    public String captureFileName;
    /**
     * Computed once, when the class loads, from the external storage root plus "/DCIM".
     */
    public static final String dcimPath = Environment.getExternalStorageDirectory()
            + "/DCIM";

    /**
     * Returns true only when the external storage state equals MEDIA_MOUNTED; otherwise it shows a
     * toast and cancels any pending upload, so the page is not left waiting.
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
     * The whole setup sits in one try, so an exception is logged and any client already installed
     * stays in place.
     */
    public final void setupWebView() {
        try {
            webView.setWebViewClient(new WebViewClient() {

                // Always returns true, so WebView never loads the URL itself: this method either
                // hands it to another app or loads it through loadUrl.
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    logMessage("weburl == " + url);
                    logMessage("weburl == " + url);
                    // Only these two scheme prefixes go out through ACTION_VIEW; when no app can
                    // take them, the same prefix test picks which "not installed" toast to show.
                    if (url.startsWith("weixin://wap/pay?")
                            || url.startsWith("alipays://")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if (url.startsWith("weixin://wap/pay?")) {
                                Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT)
                                        .show();
                            } else {

                                Toast.makeText(getActivity(), "未安装支付宝",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // Any other URL is reloaded in this view with the current page as Referer;
                        // the header is left out when getUrl is null, such as before anything has
                        // loaded.
                        HashMap<String, String> header = new HashMap<String, String>();
                        if(view.getUrl() !=null){
                            header.put("Referer", view.getUrl());
                        }
                        view.loadUrl(url, header);
                    }
                    // the same url requested twice within a second
                    if (!TextUtils.isEmpty(lastUrl) && System.currentTimeMillis() - lastUrlTime < 1000
                            && url.equals(lastUrl)) {
                        ViewUtils.copyToClipboard(activity, url);
                    }
                    // Updated after the check, so the next call always compares against this
                    // request.
                    lastUrl = url;
                    lastUrlTime = System.currentTimeMillis();
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    logMessage("newProgress====" + newProgress);
                    // Only progress 100 hides the loading indicator that onViewCreated showed.
                    if (newProgress == 100) {
                        hideLoading();
                    }

                }

                @SuppressLint("NewApi")
                @Override
                public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                    // Only the first accept type chooses the branch. Before the new callback is
                    // stored, any older pending one is sent null so it is not left open.
                    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                        if (uploadCallback != null)
                            uploadCallback.onReceiveValue(null);
                        uploadCallback = filePathCallback;

                        String[] choiceItems = new String[]{"拍摄",
                                "从相册中选择"};

                        // Cancelling the dialog goes to CustomerCancelListener and picking an item
                        // goes to CustomerPickerClickListener; both are given this fragment.
                        new AlertDialog.Builder(activity).setOnCancelListener(new  CustomerCancelListener(CustomerFragment.this)).setItems(
                                choiceItems, new CustomerPickerClickListener(
                                CustomerFragment.this)).show();

                    } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
                        if (uploadCallback != null)
                            uploadCallback.onReceiveValue(null);
                        uploadCallback = filePathCallback;
                        //if video , start a intent to pick video recorder , and waiting for the results.

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置拍摄的质量
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 设置拍摄视频时长上限
                        // Request code 120 is matched by the video case in onActivityResult.
                        startActivityForResult(intent, 120);

                    } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
                        if (uploadCallback != null)
                            uploadCallback.onReceiveValue(null);
                        uploadCallback = filePathCallback;

                        // Names the file the offered camera writes to; the chooser, camera
                        // included, answers under code 2, which reads it back.
                        captureFileName = String.valueOf(System.currentTimeMillis());
                        File sdPath = new File(dcimPath, captureFileName);
                        // Creates dcimPath, the capture file's folder, if it does not exist.
                        if (!sdPath.getParentFile().exists()) {
                            sdPath.getParentFile().mkdirs();
                        }
                        Uri fileUri = Uri.fromFile(sdPath);
                        Intent captureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                fileUri);

                        // The chooser lists content pickers for any type and offers the
                        // image-capture intent as an extra first choice; whatever the user returns
                        // comes back under code 2.
                        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        contentIntent.setType("*/*");
                        Intent chooser = Intent.createChooser(contentIntent, "选择操作");
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                        startActivityForResult(chooser, 2);
                    } else {
                        // Any other accept type, or none at all, opens no picker and goes to
                        // clearFileCallback.
                        clearFileCallback();
                    }
                    // Returning true tells WebView this client has taken over the chooser request.
                    return true;
                }

            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setDomStorageEnabled(true);
            // Mixed-content compatibility mode is applied only on API levels above 21.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Colour 0 is fully transparent, so the layout behind shows through.
            webView.setBackgroundColor(0); // 设置背景色
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * Sends null, which the page takes as a cancelled choice, then clears the field. It does
     * nothing below Lollipop or when no upload is pending, so repeated calls have no effect.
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
        // Any result other than Activity.RESULT_OK, such as a cancel, drops the pending upload
        // and skips the switch.
        if (resultCode != Activity.RESULT_OK) {
            clearFileCallback();
            return;
        }
        switch (requestCode) {
            case 1:
                // Rebuilds the path from dcimPath and captureFileName; deliverFileResult sends it
                // only if a regular file exists there.
                deliverFileResult(new File(dcimPath,
                        captureFileName));
                break;
            case 2:
                // With no result Uri the camera offered by the chooser took the photo into its
                // capture file, which is sent if it exists; otherwise the upload is cancelled.
                if (data == null || data.getData() == null) {
                    deliverFileResult(new File(dcimPath, String.valueOf(captureFileName)));
                    break;
                }
                // 获得图片对应的uri
                Uri uri = data.getData();
                // 从uri中获取到图片的真实路径。
                String filePath = SdkHelper.getFilePathFromUri(activity, uri);
                deliverFileResult(new File(filePath));
                break;
            case 120:
                if (uploadCallback != null) {
                    Uri videoUri = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        // The video content Uri goes straight to the page with no path lookup; if
                        // data is null the page gets a one-element array holding null.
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
            // Other request codes leave uploadCallback untouched.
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
    public void onClick(View v) {
        // The close button calls navigateTo(6); other clicks are ignored.
        int id = v.getId();
        // customer title close_btn
        if (matchesId(id, "ys_img_close_customer_frg")) {
            navigateTo(6);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty URL returns before loadUrl, hiding the loading indicator shown just above,
        // since onProgressChanged would never reach 100.
        try {
            bindClickListener("ys_img_close_customer_frg");
            webView = (WebView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_web_customer_frg"));
            setupWebView();
            showLoading();
            try {
                if (webView != null) {
                    String url = RoleReporter.getInstance().buildRoleInfoUrl();
                    logMessage("webview load url:" + url);
                    if (TextUtils.isEmpty(url)) {
                        hideLoading();
                        return;
                    }
                    webView.loadUrl(url);
                    showLoading();
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
