/*
 * Callbacks that carry an Application's lifecycle events to an implementer, each call passing the
 * Application the event belongs to.
 */
package com.ys.sdk.base.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期回调，由渠道的Application代理实现
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyConfigurationChanged(Application application, Configuration newConfig);

    void onProxyCreate(Application application);
}
