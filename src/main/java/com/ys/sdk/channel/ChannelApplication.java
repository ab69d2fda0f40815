/*
 * Forwards the host application's attach-base-context and create callbacks to the YueShengSdk
 * singleton, passing the same application and context objects through.
 */
package com.ys.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.common.IApplicationListener;

public class ChannelApplication implements IApplicationListener
{
    @Override
    public void onProxyAttachBaseContext(Application application, Context context)
    {
        YueShengSdk.getInstance().onProxyAttachBaseContext(application,context);
    }

    /**
     * Configuration changes are accepted and dropped; nothing reaches YueShengSdk from here.
     */
    @Override
    public void onProxyConfigurationChanged(Application application, Configuration configuration)
    {

    }

    @Override
    public void onProxyCreate(Application application)
    {
        YueShengSdk.getInstance().onProxyCreate(application);
    }
}
