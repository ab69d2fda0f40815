/*
 * Fires once after the delay set in OaidInitializer and answers with the helper's current oaid.
 * onOaidResult does nothing for a callback that onSupport already answered.
 */
package com.ys.sdk.util;

import java.util.TimerTask;

public class OaidTimeoutTask extends TimerTask {
    public final OaidHelper helper;
    public final OaidHelper.OaidCallback callback;

    public OaidTimeoutTask(OaidHelper helper, OaidHelper.OaidCallback callback) {

        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        helper.logInfo("延迟5s主动回调下接口");
        helper.onOaidResult(callback);
    }
}
