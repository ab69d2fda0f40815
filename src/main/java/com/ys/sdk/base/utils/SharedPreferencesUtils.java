/*
 * Wraps one private preferences file, "ys_sdk_info", with typed getters and a save method.
 * PermissionUtils also stores its request timestamps in this file under the permission names.
 */
package com.ys.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String NAME = "ys_sdk_info";

    /**
     * Returns false for a null context or a missing key. A stored value of another type throws
     * ClassCastException, which is caught and also gives false.
     */
    public static boolean getBoolean(Context context, String key) {
        boolean result = false;
        try {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                result = prefs.getBoolean(key, false);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    /**
     * Returns 0 for a missing key, a null context or a value of another type.
     */
    public static int getInt(Context context, String key) {
        int result = 0;
        try {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                result = prefs.getInt(key, 0);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context != null
                ? context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                : null;
    }

    /**
     * Returns "" for a missing key, a null context or a value of another type.
     */
    public static String getString(Context context, String key) {
        String result = "";
        try {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                result = prefs.getString(key, "");
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    /**
     * Only String, Integer and Boolean are written. Any other type, including Long, is logged and
     * apply() commits nothing. This is why PermissionUtils writes its long timestamps through the
     * editor directly.
     */
    public static void save(Context context, String key, Object value) {
        try {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (value instanceof String) {
                    editor.putString(key, ((String) value));
                } else if (value instanceof Integer) {
                    editor.putInt(key, ((Integer) value));
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, ((Boolean) value));
                } else {
                    LogUtil.warning("不支持的数据类型==" + key);
                }
                editor.apply();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }


}
