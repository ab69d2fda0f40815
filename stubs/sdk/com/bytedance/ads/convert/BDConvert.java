/*
 * Stand-in for ByteDance's ad conversion SDK (com.bytedance.ads.convert), which is not available
 * here: it only remembers the context and the AppLog instance it was bound to.
 */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();
    private Context context;
    private AppLog appLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appLog = appLog;
    }
}
