/*
 * Runs when the CustomerWebFragment photo dialog is dismissed without a choice. Since neither the
 * camera nor the gallery is started, clearFileCallback is the only follow-up the fragment
 * receives.
 */
package com.ys.sdk.listener;

import android.content.DialogInterface;

import com.ys.sdk.ui.fragment.CustomerWebFragment;

/**
 * 对话框取消监听
 */
public class CustomerWebCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Fragment 引用
     */
    public final CustomerWebFragment fragment;

    /**
     * 构造函数
     *
     * @param fragment Fragment 引用
     */
    public CustomerWebCancelListener(CustomerWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.clearFileCallback();
    }

}
