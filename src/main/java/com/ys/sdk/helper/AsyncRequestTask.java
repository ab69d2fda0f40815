/*
 * Runnable that performs one signed request on a pool thread through
 * SdkHelper.requestWithDomainSwitch and hands the raw response to RequestManager.dispatchResult.
 * Dispatch is posted to the UI thread while the activity is alive.
 */
package com.ys.sdk.helper;

import android.app.Activity;

public class AsyncRequestTask implements Runnable {
    public final String params;
    public final int requestType;
    public final Activity activity;
    public final RequestManager.ResultCallback callback;
    public final RequestManager requestManager;


    public AsyncRequestTask(RequestManager requestManager, int requestType, String params, Activity activity, RequestManager.ResultCallback callback) {
        this.requestManager = requestManager;
        this.requestType = requestType;
        this.params = params;
        this.activity = activity;
        this.callback = callback;
    }

    public void run() {
        String result = SdkHelper.requestWithDomainSwitch(requestType, params);

        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    RequestManager.dispatchResult(requestManager, result, callback);
                }
            });
        } else {
            // With a null or finishing activity the callback runs on the worker thread itself, so
            // callback code must not assume the UI thread.
            RequestManager.dispatchResult(requestManager, result, callback);
        }
    }

}
