/*
 * When the photo dialog is cancelled instead of answered, no camera or gallery intent starts, so
 * the CustomerFragment is only told through clearFileCallback.
 */
package com.ys.sdk.listener;

import android.content.DialogInterface;

import com.ys.sdk.ui.fragment.CustomerFragment;

/**
 * 对话框取消监听
 */
public class CustomerCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Fragment 引用
     */
    public final CustomerFragment fragment;

    /**
     * 构造函数
     *
     * @param fragment Fragment 引用
     */
    public CustomerCancelListener(CustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.clearFileCallback();
    }

}
