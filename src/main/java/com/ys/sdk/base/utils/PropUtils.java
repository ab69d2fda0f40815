/*
 * Reaches the hidden android.os.SystemProperties get and set methods through reflection, once, in
 * the static block. If the lookup fails, both handles stay null. getProp then returns null,
 * getStringProp returns an empty string, and setProp returns false, so callers never see an
 * exception.
 */
package com.ys.sdk.base.utils;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * description: 获取Android设置信息的类
 */
@SuppressLint("PrivateApi")
public class PropUtils {
    private static Method mGetMethod;
    private static Method mSetMethod;

    static {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            mGetMethod = systemProperties.getMethod("get", String.class, String.class);
            mSetMethod = systemProperties.getMethod("set", String.class, String.class);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    public static Object getProp(String key, String def) {
        Object prop = null;
        try {
            if (mGetMethod != null)
                prop = mGetMethod.invoke(null, key, def);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return prop;
    }

    public static String getStringProp(String key, String def) {
        String prop = "";
        try {
            Object obj = getProp(key, def);
            if (obj != null) {
                // A cast failure is caught below, leaving the empty string.
                prop = (String) obj;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return prop;
    }

    public static boolean setProp(String key, String val) {
        boolean success = false;
        try {
            if (mSetMethod != null) {
                mSetMethod.invoke(null, key, val);
                // True means only that invoke did not throw. The property is not read back.
                success = true;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        return success;
    }


}
