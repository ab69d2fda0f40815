/*
 * Tells an emulator from a real phone by the build properties emulators are known to carry
 * (generic fingerprints, goldfish/ranchu hardware, SDK products, emulator makers) and by a
 * missing camera/telephony. Used by onSdkInitFinish when the server turns the check on.
 */
package com.ys.sdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class SimulatorDetector {

    public boolean isSimulator(Activity activity) {
        boolean result = false;
        try {
            String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase();
            String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
            String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
            String product = Build.PRODUCT == null ? "" : Build.PRODUCT.toLowerCase();
            if (fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                    || model.contains("emulator") || model.contains("android sdk built for")
                    || manufacturer.contains("genymotion")
                    || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                    || product.startsWith("sdk") || product.contains("emulator") || product.contains("simulator")) {
                result = true;
            } else if (activity != null) {
                PackageManager pm = activity.getPackageManager();
                // Phones have both; emulators images usually lack a telephony stack or a camera.
                result = !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                        && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        LogUtil.logger.info("isSimulator====" + result);
        return result;
    }
}
