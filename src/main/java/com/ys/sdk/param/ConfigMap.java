/*
 * Wraps a string-to-string map of settings with typed getters. Missing keys give empty or false
 * results instead of throwing.
 */
package com.ys.sdk.param;

import android.text.TextUtils;

import com.ys.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Set;

public class ConfigMap {

	public HashMap<String, String> params;

	public ConfigMap() {
		this.params = new HashMap<>();
	}

	/**
	 * Returns false when the key is missing or empty. Otherwise Boolean.parseBoolean gives true
	 * only for "true" in any letter case, so "1" or "yes" give false.
	 */
	public boolean getBoolean(String key){
		boolean value = false;
		try {
			String str_value = getString(key);
			if (!TextUtils.isEmpty(str_value)){
				value = Boolean.parseBoolean(str_value);
			}
	    } catch (Exception e) {
			LogUtil.logError(e);
	    }
		return value;
	}

	/**
	 * A missing key gives "", but a key that is present with a null value still returns null.
	 */
	public String getString(String key){
		String temp = "";
		if (this.params.containsKey(key)){
			temp = this.params.get(key);
		}
		return temp;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Set<String> keySet = params.keySet();
		// HashMap iteration order is unspecified, so the lines may come out in any order.
		for (String key : keySet) {
			sb.append(key).append("=").append(params.get(key)).append("\n");
		}
		return sb.toString();
	}
}
