/*
 * Forwards the two earliest application lifecycle callbacks to the YueShengSdk singleton, each
 * after the framework's own handling, passing this application and, on attach, the base context.
 */
package com.ys.sdk;

import android.app.Application;
import android.content.Context;

/**
 * YueShengSdk application
 */
public class YueShengApplication extends Application {

    @Override
    public void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);
        YueShengSdk.getInstance().onProxyAttachBaseContext(this, baseContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YueShengSdk.getInstance().onProxyCreate(this);
    }
}
