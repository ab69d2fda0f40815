/*
 * Looks up the hidden android.os.SystemProperties class by reflection when the class loads and
 * keeps its get(String, String) method for later calls.
 */
package com.ys.sdk.util;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * SystemProperties类
 * 类描述：用反射获取的方式获取系统属性
 */
@SuppressLint("PrivateApi")
public class SystemPropertiesUtil {
    /**
     * Stays null if the reflective lookup throws, so callers must check it before invoking.
     */
    public static Method systemPropertiesGet;

    static {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            systemPropertiesGet = c.getMethod("get", String.class, String.class);
            c.getMethod("set", String.class, String.class);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

}
