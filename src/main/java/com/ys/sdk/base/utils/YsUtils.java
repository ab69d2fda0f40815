/*
 * Reads the SDK's configuration from the app assets under "ys/": a permission list from
 * permission.txt and key-value parameters from game.properties, which are wrapped in SdkParams. It
 * also converts a string map to JSON and tracks first launch through a separate "ys" preferences
 * file. Every method catches its exceptions and returns an empty or default result.
 */
package com.ys.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ys.sdk.base.model.SdkParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class YsUtils {
    /**
     * Returns an empty list when the file is missing. A line is checked for emptiness before it is
     * trimmed, so a line of spaces only is added as "".
     */
    public static List<String> getPermissionList(Context context) {
        List<String> list = new ArrayList<>();
        String line;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            context.getAssets().open("ys/permission.txt")));
            do {
                line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    line = line.trim();
                    list.add(line);
                }
                if (line == null)
                    break;
            } while (true);
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
        return list;
    }

    /**
     * If the file is missing or cannot be read, setConfig is never called and the SdkParams is
     * returned as constructed.
     */
    public static SdkParams getSdkParams(Context context) {
        SdkParams result = new SdkParams();
        try {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("ys/game.properties")) {
                properties.load(in);
            }
            HashMap<String, String> config = new HashMap<>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // When two keys become equal after trimming, whichever comes first in the
                // properties' iteration order is kept, and that order is not defined.
                if (!config.containsKey(key)) {
                    config.put(key, value);
                }
            }

            result.setConfig(config);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

    /**
     * Returns "" if the conversion throws.
     */
    public static String hashMapToJson(HashMap<String, String> map) {
        String json = "";
        try {
            json = new JSONObject(map).toString();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return json;
    }

    /**
     * 判断当前APP是否是首次启动
     */
    public static boolean isFirstStart(final Activity activity) {
        // Returns true only on the first call after install, because the flag is cleared as soon
        // as it is read. A second call in the same launch already returns false. On an exception,
        // it returns false.
        boolean result = false;
        try {
            SharedPreferences prefs = activity.getSharedPreferences("ys", Context.MODE_PRIVATE);
            result = prefs.getBoolean("IsFirstInit", true);
            if (result) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("IsFirstInit", false);
                editor.apply();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return result;
    }

}
