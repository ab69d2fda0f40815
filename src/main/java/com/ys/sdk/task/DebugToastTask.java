/*
 * Runnable that shows a message on the SDK's activity saying debug mode is on and for testing
 * only.
 */
package com.ys.sdk.task;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.panel.ToastHelper;

public class DebugToastTask implements Runnable {
    public final YueShengSdk sdk;
    public DebugToastTask(YueShengSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        ToastHelper toastHelper = new ToastHelper(sdk.activity);
        toastHelper.showMessage("当前为调试模式，仅供测试使用",true);
    }
}
