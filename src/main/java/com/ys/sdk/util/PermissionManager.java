/*
 * Manages a single runtime-permission request at a time and reports the outcome through a one-shot
 * callback. On the first request it reads a JSON permission config from the app's assets. The
 * request then passes a chain of checks: callback present, Activity present, API level, target
 * SDK, already granted, and the per-permission request interval. If every check passes it opens
 * YsActivity and leaves the callback stored in the shared singleton fields. Only notifyResult
 * delivers a result, and it clears the callback, so each stored callback fires at most once.
 */
package com.ys.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ys.sdk.ui.activity.YsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PermissionManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile PermissionManager instance;
    public String permission;
    public String description;
    /**
     * Stays null when the config asset is missing, empty or not valid JSON; isRequestThrottled
     * then blocks every request.
     */
    public JSONObject permissionConfig;
    /**
     * Holds the pending request's callback until notifyResult consumes and clears it.
     */
    public PermissionCallback callback;
    /**
     * Zero means the target SDK has not been read yet; isPermissionAble fills it in once and
     * reuses it.
     */
    public int targetSdkVersion=0;
    /**
     * True means the config has not been read yet; it is cleared on the first request.
     */
    public boolean configUnread=true;

    /**
     * Lazily creates the shared instance, locking only while the field is still null.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tags each message with a fixed prefix and logs it at warning level.
     */
    public static void logPermission(String message) {
        LogUtil.logger.warning(("Permission====") + message);
    }

    /**
     * Stores the permission and callback first, so a callback passed in a later call replaces one
     * that has not been answered yet.
     */
    @SuppressLint("NewApi")
    public final void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        this.permission = permission;
        this.callback = callback;

        // 首次调用时读取权限配置文件
        if (configUnread) {
            // Cleared before reading, so a failed read or parse is never retried and
            // permissionConfig stays null.
            configUnread = false;
            logPermission("readPermissionConfig");
            try {
                String data = readConfigFile(activity);
                logPermission("data=="+data);
                if (!TextUtils.isEmpty(data)) {
                    permissionConfig = new JSONObject(data);
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }

        // 权限回调安全性校验
        if (callback == null) {
            logPermission("Callback is null");
            return;
        }

        // 空Activity直接返回失败
        if (activity == null) {
            // The callback is already stored, so this delivers failure to it and clears it.
            notifyResult(false);
            return;
        }

        // 低版本权限直接放行
        if (Build.VERSION.SDK_INT < 23) {
            logPermission("当前sdk版本<23，直接返回成功");
            notifyResult(true);
            return;
        }
        // On API 29 or higher with a target SDK of 29 or higher, the request is refused without
        // asking the system.
        if (!isPermissionAble(activity)) {
            logPermission("当前sdk版本>28 不申请权限，直接返回失败");
            notifyResult(false);
            return;
        }
        // 已授权直接返回成功
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            logPermission("已取得权限==" + permission);
            notifyResult(true);
            return;
        }

        // 检查请求频率限制
        if (isRequestThrottled(activity, permission)) {
            logPermission("当前时间禁止再次申请权限");
            notifyResult(false);
            return;
        }

        // 最终申请权限并跳转Activity
        logPermission("申请权限==" + permission);
        // No result is sent here; the callback stays pending until a later notifyResult call.
        Intent intent = new Intent(activity, YsActivity.class);
        intent.putExtra("ViewType", 27);
        activity.startActivity(intent);
    }

    /**
     * Calls the pending callback once, then clears it, so repeated calls after the first do
     * nothing.
     */
    public void notifyResult(boolean granted){
        if(callback!=null){
            callback.onResult(granted);
            callback=null;
        }
    }

    /**
     * Returns false (request allowed) only when the config entry for this permission has "req" set
     * to true and the last recorded request is older than "interval_time" days. A missing config,
     * a missing entry or "req" false all return true. As a side effect it records the new request
     * time and stores the entry's "desc" text in description.
     */
    public final boolean isRequestThrottled(Activity activity, String permissionName) {
        // 使用本地配置文件进行校验
        if (permissionConfig != null) {
            JSONObject permissionObject = permissionConfig.optJSONObject(permissionName);
            if (permissionObject!=null && permissionObject.optBoolean("req", false)) {
                description=permissionObject.optString("desc");
                // 获取申请间隔时间，默认7天
                int intervalDays = permissionObject.optInt("interval_time", 7);
                // 读取上次申请时间
                SharedPreferences sp = activity.getSharedPreferences("ys_sdk_info", Context.MODE_PRIVATE);
                // A permission that was never requested reads as 0, so the elapsed time is always
                // larger than the interval and the first request is allowed.
                long lastTime = sp.contains(permissionName) ? sp.getLong(permissionName, 0) : 0;
                long currentTime = System.currentTimeMillis();

                // 校验是否超过最大申请间隔，更新申请时间
                if (currentTime - lastTime > (intervalDays * 24L * 3600L * 1000L)) {
                    // The time is saved as soon as the request is allowed. With the default 7 days
                    // (604,800,000 ms), a request 3 days later is throttled even if the user never
                    // answered the first one.
                    sp.edit().putLong(permissionName, currentTime).apply();
                    logPermission("保存本次权限申请时间===" + currentTime);
                    return false;
                }
                // The entry exists but was requested within the interval, so the request is
                // blocked.
                return true;
            }
            // The permission has no entry or "req" is false, so the request is blocked.
            return true;
        }
        // 配置文件未配置时默认禁止申请
        return true;
    }

    /**
     * Returns false only when the device API is above 28 and the app's target SDK is also above
     * 28. For example, API 30 with target 30 gives false, API 30 with target 28 gives true, and
     * API 28 always gives true. Any exception leaves the result true.
     */
    public boolean isPermissionAble(Context context) {
        boolean isOk = true;
        try {
            if (Build.VERSION.SDK_INT > 28) { // 当系统版本大于28时，判断targetSdkVersion是否大于28
                // The target SDK is read from ApplicationInfo only once and then kept in the
                // field.
                if (targetSdkVersion == 0) {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    targetSdkVersion = applicationInfo.targetSdkVersion;
                }
                if (targetSdkVersion > 28) {
                    isOk = false;
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        LogUtil.logger.warning("checkPermissionAble====="+isOk+"====mTargetSdkVersion="+targetSdkVersion);
        return isOk;
    }

    /**
     * Below API 23 this always reports granted. From API 23 it needs isPermissionAble to pass, a
     * non-null context and a non-empty name; otherwise it reports not granted.
     */
    public boolean hasPermission(Context context, String permissionName) {
        boolean usable = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if(!isPermissionAble(context)){
                // 当系统api版本和targetSdkVersion 大于28时权限不可用，默认返回权限拒绝
                LogUtil.logger.warning("当系统api版本和targetSdkVersion 大于28时权限不可用，默认返回权限拒绝");
                return usable;
            }
            if (context != null && !TextUtils.isEmpty(permissionName)) {
                usable = context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            usable = true;
        }
        return usable;
    }

    /**
     * Reads the assets file "ys/permission_config.ini" and returns its non-empty lines joined with
     * no separator. It returns null if the asset cannot be opened or read, and an empty string if
     * the file has no content.
     */
    public final String readConfigFile(Context context) {
        String data = null;
        BufferedReader reader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ys/permission_config.ini")));
            String line;
            do {
                line = reader.readLine();
                // readLine returns null at end of file; isEmpty treats null as empty, so the end
                // marker is never appended.
                if (!TextUtils.isEmpty(line)) {
                    stringBuilder.append(line);
                }
            } while (line != null);
            data = stringBuilder.toString();
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            if(reader !=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.logError(e);
                }
            }
        }
        return data;
    }

    /**
     * Receives the final outcome of a requestPermission call: true if granted or not needed, false
     * if refused or blocked.
     */
    public interface PermissionCallback {
        void onResult(boolean result);
    }
}
