/*
 * Wraps a string-to-string map of SDK settings and reads typed values from it. Each typed getter
 * goes through getString, so a missing key gives an empty string and the getter falls back to 0 or
 * false. Parse failures are logged through LogUtil and fall back the same way, so no getter throws
 * on bad text.
 */
package com.ys.sdk.base.model;

import android.text.TextUtils;

import com.ys.sdk.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

public class SdkParams {

    /**
     * Must not be null, because every method reads it without a check.
     */
    private HashMap<String, String> config;

    public SdkParams() {
        config = new HashMap<>();
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes on either side are seen by both;
     * getConfig and setConfig share the same reference.
     */
    public SdkParams(HashMap<String, String> config) {
        this.config = config;
    }

    public boolean contains(String key) {
        return config.containsKey(key);
    }

    /**
     * Boolean.parseBoolean never throws. Any text other than "true", ignoring case, gives false,
     * so "yes" or "1" read as false.
     */
    public Boolean getBoolean(String key) {
        boolean result = false;
        try {
            String value = getString(key);
            if (!TextUtils.isEmpty(value)) {
                result = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    public HashMap<String, String> getConfig() {
        return config;
    }

    public Double getDouble(String key) {
        double result = 0d;
        try {
            String value = getString(key);
            if (!TextUtils.isEmpty(value)) {
                result = Double.parseDouble(value);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    public Float getFloat(String key) {
        float result = 0;
        try {
            String value = getString(key);
            if (!TextUtils.isEmpty(value)) {
                result = Float.parseFloat(value);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    /**
     * Unparseable or out-of-range text falls back to 0. For example, "12a" and "3000000000" both
     * throw NumberFormatException, which is caught and logged.
     */
    public int getInt(String key) {
        int result = 0;
        try {
            String value = getString(key);
            if (!TextUtils.isEmpty(value)) {
                result = Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    public Long getLong(String key) {
        long result = 0L;
        try {
            String value = getString(key);
            if (!TextUtils.isEmpty(value)) {
                result = Long.parseLong(value);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    /**
     * A key that is present with a null value returns null, not "". The typed getters still cope
     * because TextUtils.isEmpty treats null as empty.
     */
    public String getString(String key) {
        return config.containsKey(key) ? config.get(key) : "";
    }

    public void setConfig(HashMap<String, String> config) {
        this.config = config;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // HashMap iteration order is unspecified, so the key=value lines come out in no fixed
        // order.
        Iterator<String> iterator = config.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            stringBuilder.append(key).append("=").append(config.get(key)).append("\n");
        }
        return stringBuilder.toString();
    }
}
