/*
 * Reads device and package identifiers and a distribution tag for the running app. Every method
 * catches its own exceptions, logs them through LogUtil and returns a fallback (an empty string or
 * 0), so no caller sees an exception. The phone-state methods also return an empty string when
 * PermissionUtils reports no phone permission.
 */
package com.ys.sdk.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ys.sdk.base.YsSdk;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class DeviceUtils {
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Returns "" only when the lookup throws; otherwise, whatever Settings returns is passed
        // back as is.
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return android_id;
    }

    @SuppressLint("DefaultLocale")
    public static String getChannelTag(Context context) {
        // Twelve zeros mean no tag has been found yet. The marker is 15 characters long, so the
        // last 27 bytes of the package file are the ones checked.
        String tagData = "000000000000";
        String endMarker = "SDK_TAG_END_V01";
        RandomAccessFile randomAccessFile = null;

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String sourceDir = applicationInfo.publicSourceDir;
            // Falls back from publicSourceDir to sourceDir and then to getPackageCodePath. If all
            // of them are null, isEmpty throws, the catch logs it, and the meta-data lookup is
            // skipped.
            if (sourceDir == null || sourceDir.length() <= 0) {
                sourceDir = applicationInfo.sourceDir;
                if (sourceDir == null || sourceDir.length() <= 0) {
                    sourceDir = context.getPackageCodePath();
                }
            }
            if (!sourceDir.isEmpty()) {
                // The tag and its end marker are appended to the end of the APK file
                randomAccessFile = new RandomAccessFile(sourceDir, "r");
                long fileLength = randomAccessFile.length();
                // For a 1,000,000-byte file, the read starts at byte 999,973 and takes 12 tag
                // bytes and then 15 marker bytes. Files of 27 bytes or fewer are skipped.
                long position = fileLength - tagData.length() - endMarker.length();
                if (position > 0L) {
                    randomAccessFile.seek(position);
                    byte[] tagBytes = new byte[tagData.length()];
                    byte[] endMarkerBytes = new byte[endMarker.length()];
                    randomAccessFile.readFully(tagBytes);
                    randomAccessFile.readFully(endMarkerBytes);
                    // The tag is accepted only if the trailing 15 bytes equal the marker exactly.
                    if (endMarker.equals(new String(endMarkerBytes))) {
                        tagData = new String(tagBytes);
                    }
                }
            }

            if (tagData.equals("000000000000")) {
                PackageManager manager = context.getPackageManager();
                String packageName = context.getPackageName();
                ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    // A missing key gives "", which later fails the length check. Every "tag"
                    // substring is removed, so "tag123456789012" becomes "123456789012".
                    tagData = appInfo.metaData.getString("sdk_tag", "");
                    tagData = tagData.replace("tag", "");
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }

        // The last fallback joins the appId, five zeros and a two-digit channel id, so appId 12345
        // and channelId 7 give "123450000007". The result is not checked again, so an appId of
        // another length gives a tag of another length.
        if (tagData.length() != 12 || "000000000000".equals(tagData)) {
            tagData = String.format(Locale.CHINA, "%s00000%02d", YsSdk.getInstance().getGameConfig().getAppId(), YsSdk.getInstance().getGameConfig().getChannelId());
        }

        return tagData;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            // Without phone permission, or on API 29 and above, this returns "" without querying
            // the device.
            if (!PermissionUtils.getInstance().checkPhonePermission(context)) {
                LogUtil.warning("getDeviceId error===no READ_PHONE_STATE permission==");
            } else if (Build.VERSION.SDK_INT < 29) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return deviceId;
    }

    /**
     * Returns 0 when the package lookup throws; getGameVersionName returns "" in the same case.
     */
    public static int getGameVersionCode(Activity activity) {
        int gameCode = 0;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            if (info != null) {
                gameCode = info.versionCode;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return gameCode;
    }

    public static String getGameVersionName(Activity activity) {
        String gameVersionName = "";
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            if (info != null) {
                gameVersionName = info.versionName;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return gameVersionName;
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial(Context context) {
        String serial = "";
        try {
            if (PermissionUtils.getInstance().checkPhonePermission(context)) {
                // Build.getSerial exists only from API 26 on, so older versions read the
                // Build.SERIAL field instead.
                if (Build.VERSION.SDK_INT >= 26) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
                // Null, empty and the literal "unknown" are all turned into "".
                if (TextUtils.isEmpty(serial) || TextUtils.equals("unknown", serial)) {
                    serial = "";
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return serial;
    }
}
