/*
 * CustomerWebFragment's chrome client, the same as CustomerFragment's own one: it hides the
 * loading indicator at full progress and answers the page's file-chooser requests. It stores the
 * page's callback in the fragment's uploadCallback, then opens the photo dialog (answered by
 * CustomerWebCancelListener and CustomerWebPickerClickListener), the video recorder or a system
 * chooser; the fragment's onActivityResult settles the callback.
 */
package com.ys.sdk.listener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ys.sdk.ui.fragment.CustomerWebFragment;

import java.io.File;

public class CustomerWebChromeClient extends WebChromeClient {
    public final CustomerWebFragment fragment;

    public CustomerWebChromeClient(CustomerWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.logMessage("newProgress====" + newProgress);
        if (newProgress == 100) {
            fragment.hideLoading();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only the first accept type chooses the branch; any older pending callback is sent null
        // before the new one is stored.
        String type = "";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            type = fileChooserParams.getAcceptTypes()[0];
        }
        if (type.equals("image/*")) {
            if (fragment.uploadCallback != null)
                fragment.uploadCallback.onReceiveValue(null);
            fragment.uploadCallback = filePathCallback;

            String[] choiceItems = new String[]{"拍摄",
                    "从相册中选择"};
            new AlertDialog.Builder(fragment.activity).setOnCancelListener(new CustomerWebCancelListener(fragment)).setItems(
                    choiceItems, new CustomerWebPickerClickListener(fragment)).show();
        } else if (type.equals("video/*")) {
            if (fragment.uploadCallback != null)
                fragment.uploadCallback.onReceiveValue(null);
            fragment.uploadCallback = filePathCallback;

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置拍摄的质量
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 设置拍摄视频时长上限
            fragment.startActivityForResult(intent, 120);
        } else if (type.equals("*/*")) {
            if (fragment.uploadCallback != null)
                fragment.uploadCallback.onReceiveValue(null);
            fragment.uploadCallback = filePathCallback;

            fragment.captureFileName = String.valueOf(System.currentTimeMillis());
            File sdPath = new File(CustomerWebFragment.dcimPath);
            if (!sdPath.getParentFile().exists()) {
                sdPath.getParentFile().mkdirs();
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdPath));

            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.setType("*/*");
            Intent chooser = Intent.createChooser(contentIntent, "选择操作");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            fragment.startActivityForResult(chooser, 2);
        } else {
            fragment.clearFileCallback();
        }
        return true;
    }
}
