/*
 * Decides whether the app may hold or ask for a runtime permission, and starts the prompt only
 * when a config file read from assets allows it. request() stores the permission name and callback
 * in this singleton, loads the JSON config once, then runs through an ordered chain of checks.
 * Each check except the last answers the callback straight away through onReqFinish. The last one
 * opens PermissionActivity, and the stored name, description and callback stay in this object
 * until onReqFinish is called, which delivers the result at most once.
 */
package com.ys.sdk.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ys.sdk.base.PermissionActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PermissionUtils {

  /**
   * Declared volatile so the double-checked locking in getInstance never exposes a half-built
   * object to another thread.
   */
  private static volatile PermissionUtils instance;
  /**
   * Zero means not read yet. The first context passed to checkPermissionAble fills it, and later
   * calls reuse that value.
   */
  private int mTargetSdkVersion = 0;
  /**
   * This and the next three fields describe the single pending request. A new request overwrites
   * them, so only the latest callback is answered.
   */
  private String mPermissionName;
  private Callback mCallBack;
  private JSONObject mJsonObj;
  private String mPermissionDesc;
  /**
   * Makes the config load happen once. If the file is missing or bad, mJsonObj stays null and is
   * never read again.
   */
  private boolean needInit = true;

  /**
   * Returns true to block the prompt. It allows one only when the meta-data switch is on, the
   * config has an entry for this permission with "req" true, and the interval has passed since the
   * last stored attempt. A missing config or entry therefore always blocks.
   */
  private boolean forbidReq(Activity activity, String permissionName) {
    boolean result = true;
    if (needCheckPermission(activity) && mJsonObj != null) {
      final JSONObject permissionConfig = mJsonObj.optJSONObject(permissionName);
      if (permissionConfig != null && permissionConfig.optBoolean("req", false)) {
        mPermissionDesc = permissionConfig.optString("desc");
        // With the default of 7 days the window is 1000*60*60*24*7 = 604,800,000 ms. A key that
        // was never saved gives lastTime 0, so the first attempt always passes.
        int intervalDays = permissionConfig.optInt("interval_time", 7);
        final SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(activity);
        long lastTime = 0;
        if (sp.contains(permissionName))
          lastTime = sp.getLong(permissionName, 0);
        long currentTimeMillis = System.currentTimeMillis();
        long time = 1000L * 60 * 60 * 24 * intervalDays;
        if (currentTimeMillis - lastTime > time) {
          result = false;
          // The timestamp is written before the prompt is shown, so the next interval runs from
          // this attempt whatever the user answers.
          sp.edit().putLong(permissionName, currentTimeMillis).apply();
          logInfo("保存本次权限申请时间===" + currentTimeMillis);
        }
      }
    }
    return result;
  }

  public static PermissionUtils getInstance() {
    if (instance == null)
      synchronized (PermissionUtils.class) {
        if (instance == null)
          instance = new PermissionUtils();
      }
    return instance;
  }

  private void initPermissionConfig(Context context) {
    logInfo("readPermissionConfig");
    try {
      String data = readFile(context);
      logInfo("data==" + data);
      // An empty or missing file leaves mJsonObj null, and forbidReq then blocks every prompt.
      if (!TextUtils.isEmpty(data)) {
        mJsonObj = new JSONObject(data);
      }
    } catch (Exception e) {
      LogUtil.exception(e);
    }
  }

  private static void logInfo(String msg) {
    LogUtil.warning("Permission====" + msg);
  }

  /**
   * Reads the boolean meta-data "ys_check_permission". It defaults to true when the meta-data is
   * absent or the lookup throws.
   */
  private boolean needCheckPermission(Activity activity) {
    boolean result = true;
    try {
      PackageManager pm = activity.getPackageManager();
      ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
      if (info.metaData != null)
        result = info.metaData.getBoolean("ys_check_permission", true);
      LogUtil.warning("权限申请议开关====" + result);
    } catch (Exception e) {
      LogUtil.exception(e);
    }
    return result;
  }

  /**
   * Reads a file from the "assets" dir.
   */
  private String readFile(Context context) {
    String data = null;
    BufferedReader reader = null;
    try {
      StringBuilder sb = new StringBuilder();
      reader = new BufferedReader(
          new InputStreamReader(context.getAssets().open("ys/permission_config.ini"))
      );
      String line;
      // Joins the non-empty lines with no separator, so a line break inside a JSON string value is
      // lost. The loop stops at the first null from readLine.
      do {
        line = reader.readLine();
        if (!TextUtils.isEmpty(line))
          sb.append(line);
        if (line == null)
          break;
      } while (true);
      data = sb.toString();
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
    return data;
  }

  @SuppressLint("NewApi")
  private void request(Activity activity, String permissionName, Callback callback) {
    mPermissionName = permissionName;
    mCallBack = callback;
    if (needInit && activity != null) {
      needInit = false;
      initPermissionConfig(activity);
    }
    // The order matters. A null callback only logs, while every later branch must call onReqFinish
    // or open the activity, so the caller is always answered.
    if (callback == null) {
      logInfo("Callback is null");
    } else if (activity == null) {
      onReqFinish(false);
    } else if (Build.VERSION.SDK_INT < 23) {
      logInfo("当前sdk版本<23，直接返回成功");
      onReqFinish(true);
    } else if (!checkPermissionAble(activity)) {
      logInfo("当系统api版本和targetSdkVersion 大于28时权限不可用，直接返回失败");
      onReqFinish(false);
    } else if (activity.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
      logInfo("已取得权限==" + permissionName);
      onReqFinish(true);
    } else if (forbidReq(activity, permissionName)) {
      logInfo("当前时间禁止再次申请权限");
      onReqFinish(false);
    } else {
      logInfo("申请权限==" + permissionName);
      // The intent has no extras. The activity can reach the pending permission only through this
      // singleton's getters and onReqFinish.
      final Intent intent = new Intent(activity, PermissionActivity.class);
      activity.startActivity(intent);
    }

  }

  public boolean checkPermission(Context context, String permissionName) {
    boolean granted = false;
    if (Build.VERSION.SDK_INT < 23) {
      granted = true;
    } else if (!checkPermissionAble(context)) {
      LogUtil.warning("当系统api版本和targetSdkVersion 大于28时权限不可用，默认返回权限拒绝");
    } else if (context != null && !TextUtils.isEmpty(permissionName)) {
      granted = context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }
    return granted;
  }

  /**
   * Returns false only when both the device API level and the app's targetSdkVersion are above 28,
   * for example API 30 with target 29. On API 28 or lower it is always true.
   */
  public boolean checkPermissionAble(Context context) {
    boolean result = true;
    try {
      if (Build.VERSION.SDK_INT > 28) {
        if (mTargetSdkVersion == 0)
          mTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (mTargetSdkVersion > 28) {
          result = false;
        }
      }
    } catch (Exception e) {
      LogUtil.exception(e);
    }
    LogUtil.warning("checkPermissionAble=====" + result + "====mTargetSdkVersion=" + mTargetSdkVersion);
    return result;
  }

  public boolean checkPhonePermission(Context context) {
    return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
  }

  public boolean checkStoragePermission(Context context) {
    return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  public String getPermissionDesc() {
    return mPermissionDesc;
  }

  public String getPermissionName() {
    return mPermissionName;
  }

  /**
   * Clears the callback after calling it, so a second call is ignored.
   */
  public void onReqFinish(boolean isSuccess) {
    if (mCallBack != null) {
      mCallBack.onReqFinish(isSuccess);
      mCallBack = null;
    }
  }

  public void reqExternalStorage(Activity activity, PermissionUtils.Callback callback) {
    request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);

  }

  public void reqPhoneState(Activity activity, PermissionUtils.Callback callback) {
    request(activity, Manifest.permission.READ_PHONE_STATE, callback);
  }

  public interface Callback {
    void onReqFinish(boolean isSuccess);
  }

}
