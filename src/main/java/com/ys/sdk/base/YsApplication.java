/*
 * Forwards each application lifecycle callback to the YsSdk singleton, always after the platform's
 * own handling.
 */
package com.ys.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class YsApplication extends Application {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // The system calls attachBaseContext before onCreate, so the SDK receives the context
        // before its create hook runs.
        YsSdk.getInstance().onProxyAttachBaseContext(this,context);
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        YsSdk.getInstance().onProxyConfigurationChanged(conf);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YsSdk.getInstance().onProxyCreate();
    }

}
