/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not available here. InitCert accepts
 * any non-empty certificate. InitSdk answers 1008616 (certificate missing or invalid) before that;
 * after it, 1008610 (synchronous) and onSupport with an IdSupplier whose OAID is derived from the
 * device's ANDROID_ID (a name-based UUID), or empty when the device has none.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    private static volatile boolean certOk = false;

    public static boolean InitCert(Context context, String cert) {
        certOk = !TextUtils.isEmpty(cert);
        return certOk;
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        if (!certOk) {
            return 1008616;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        final String oaid = !isGetOAID || TextUtils.isEmpty(androidId) ? ""
                : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return 1008610;
    }
}
