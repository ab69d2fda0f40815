/*
 * Receives the MSA SDK's onSupport result, stores a non-empty OAID on the shared OaidHelper, and
 * answers the callback through onOaidResult.
 */
package com.ys.sdk.util;

import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidListener implements IIdentifierListener {
    public final OaidHelper helper;
    public final OaidHelper.OaidCallback callback;

    public OaidListener(OaidHelper helper, OaidHelper.OaidCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        helper.logInfo("OnSupport=======idSupplier=" + idSupplier);
        helper.responded = true;
        if (idSupplier != null) {
            String oaid = idSupplier.getOAID();
            // An empty or null OAID leaves the helper's earlier value, so onOaidResult can still
            // succeed with an oaid from a previous call.
            if (!TextUtils.isEmpty(oaid)) {
                helper.oaid = oaid;
            }
        }

        helper.logInfo("====Oaid =" + helper.oaid);
        helper.onOaidResult(callback);
    }
}
