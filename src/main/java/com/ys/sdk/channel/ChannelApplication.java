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
    public void onProxyAttachBaseContext(Application paramApplication, Context paramContext)
    {
        YueShengSdk.getInstance().onProxyAttachBaseContext(paramApplication,paramContext);
    }

    /**
     * Configuration changes are accepted and dropped; nothing reaches YueShengSdk from here.
     */
    @Override
    public void onProxyConfigurationChanged(Application paramApplication, Configuration paramConfiguration)
    {

    }

    @Override
    public void onProxyCreate(Application paramApplication)
    {
        YueShengSdk.getInstance().onProxyCreate(paramApplication);
    }
}
