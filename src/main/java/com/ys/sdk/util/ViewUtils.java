/*
 * Static helpers for SDK screens. They find views and layouts by resource name through SdkHelper,
 * load game settings from assets, and attach touch listeners that hide the keyboard or play a
 * press animation. They also copy to the clipboard, switch password visibility, save bitmaps, and
 * read first-run and privacy-agreement flags. Nearly every method catches its own exceptions, logs
 * them, and returns null or false instead of throwing.
 */
package com.ys.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.param.ConfigMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ViewUtils {
    /**
     * Resolves the name to an "id" resource and returns null when the root is null, the id is not
     * found (0 or less), or the lookup throws. The cast to T is unchecked, so a wrong view type
     * fails at the caller's assignment.
     */
    public static <T extends View> T findViewByName(Context context, View rootView, String viewName) {
        T t = null;
        if (rootView == null) {
            return t;
        }
        try {
            int id = SdkHelper.getResourceId(context, viewName, "id");
            if (id <= 0) {
                return t;
            }
            return (T) findViewById(rootView, id);
        } catch (Exception e) {
            LogUtil.logError(e);
            return t;
        }
    }

    /**
     * Resolves a "layout" resource by name and inflates it without attaching it to the container.
     * The container only supplies layout parameters. Returns null for a null context, an empty
     * name, an unknown layout or an inflation error.
     */
    public static View inflateLayout(Context context, String name, ViewGroup container) {
        View view = null;
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            int layoutId = SdkHelper.getResourceId(context, name, "layout");
            if (layoutId <= 0) {
                return null;
            }
            try {
                return LayoutInflater.from(context).inflate(layoutId, container, false);
            } catch (Exception e) {
                LogUtil.logError(e);
                return view;
            }
        } catch (Exception e2) {
            LogUtil.logError(e2);
            return view;
        }
    }

    /**
     * Returns null for a null root or a non-positive id instead of calling into the view tree.
     */
    public static <T extends View> T findViewById(View rootView, int resId) {
        T t = null;
        if (rootView == null || resId <= 0) {
            return t;
        }
        try {
            return (T) rootView.findViewById(resId);
        } catch (Exception e) {
            LogUtil.logError(e);
            return t;
        }
    }

    /**
     * Loads the assets file "ys/game.properties" into a map with trimmed keys and values. If two
     * keys become equal after trimming, the first one met is kept. On any error the ConfigMap is
     * returned without params being set here.
     */
    public static ConfigMap loadGameConfig(Context context) {
        ConfigMap configMap = new ConfigMap();
        try {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open("ys/game.properties")) {
                properties.load(in);
            }
            HashMap<String, String> params = new HashMap<>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!params.containsKey(key)) {
                    params.put(key, value);
                }
            }
            configMap.params = params;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return configMap;
    }

    /**
     * 方法描述：设置非EditText点击时消失键盘
     */
    public static void setHideKeyboardOnTouch(final Activity activity, View view) {
        try {
            if (!(view instanceof EditText)) {
                // setOnTouchListener replaces any earlier listener, so this and bindPressAnimation
                // cannot both stay on the same view; whichever runs last wins.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);

                            if (imm != null && activity.getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                        // Returning false lets the touch continue to the view's normal handling.
                        return false;
                    }
                });
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setHideKeyboardOnTouch(activity, innerView);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * 实现文本复制功能
     *
     * @param content
     */
    public static void copyToClipboard(Activity activity, String content) {
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText("text", content));
                ToastHelper toast = new ToastHelper(activity);
                toast.showMessage("当前内容已复制到剪贴板", false);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * 方法描述：切换密码是否显示
     */
    public static void togglePasswordVisible(Context context, EditText view, ImageView icon, boolean visible) {
        try {
            TransformationMethod type = PasswordTransformationMethod.getInstance();
            String showDrawableName = "ys_eyes_hide";
            if (visible) {
                LogUtil.logger.info(("ViewUtil======") + "显示密码");
                type = HideReturnsTransformationMethod.getInstance();
                showDrawableName = "ys_eyes_show";
            }
            view.setTransformationMethod(type);
            // Puts the cursor back at the end of the text after the display mode changes.
            view.setSelection(view.getText().length());
            icon.setImageResource(SdkHelper.getResourceId(context, showDrawableName, "drawable"));
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * One listener is created lazily and shared by every view passed to bindPressAnimation; it
     * keeps no state of its own.
     */
    public static View.OnTouchListener mTouchListener;

    public static void bindPressAnimation(View v) {
        try {
            if (mTouchListener == null) {
                LogUtil.logger.info(("ViewUtil======") + "mTouchListener = new View.OnTouchListener");
                mTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN: // 按下，播放缩放动画
                                ViewUtils.playScaleAnimation(view, 0.85f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: // 松开或取消，缩放动画归位
                                ViewUtils.playScaleAnimation(view, 1.0f);
                                break;
                        }
                        return false; // 触摸事件未消费，在触摸回调返回时会执行View的点击操作
                    }
                };
            }
            if (mTouchListener != null && v != null) {
                v.setOnTouchListener(mTouchListener);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * Scales the view about its centre from 1.0 to the given scale over 150 ms. Fill-after keeps
     * the final scale. Each call starts again from 1.0, so a call with 1.0 simply replaces the
     * held shrunken state with full size.
     */
    public static void playScaleAnimation(View v, float scale) {
        try {
            ScaleAnimation animation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(150);//设置动画持续时间
            animation.setFillAfter(true);
            v.startAnimation(animation);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Returns true only the first time it is ever called for the app, because the stored
     * "first_open" flag is set to false right after a true read. An exception leaves the result
     * false.
     */
    public static boolean isFirstOpen(Activity activity) {
        boolean firstOpen = false;
        try {
            firstOpen = SdkHelper.getBooleanPreference(activity, "first_open", true);
            // 首次打开后，标记为false
            if (firstOpen) {
                SdkHelper.putSharedPreference(activity, "first_open", false);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        LogUtil.logger.warning("首次打开====" + firstOpen);
        return firstOpen;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to DCIM/YsGame/mediaName, replacing any file with
     * that name. It then asks the media scanner to index the file. It returns false at once when
     * hasPermission refuses storage access, which includes API 29 and higher with a target SDK of
     * 29 or higher.
     */
    public static boolean saveBitmapToDcim(Activity context, Bitmap image, String mediaName) {
        boolean success = false;
        try {
            if (PermissionManager.getInstance().hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 创建父文件夹
                String parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "YsGame";
                File parentFile = new File(parentPath);
                if (!parentFile.exists()) {
                    // mkdir creates only the last folder, under a DCIM directory that is expected
                    // to exist.
                    parentFile.mkdir();
                }
                // 创建文件
                FileOutputStream outputStream = null;
                String mediaPath = parentPath + File.separator + mediaName;
                try {
                    outputStream = new FileOutputStream(new File(mediaPath));
                    // 把bitmap以jpeg格式写入文件，质量100表示不压缩质量
                    image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    // 刷新输出流
                    outputStream.flush();
                    // Success is set once the data is flushed, before the scan broadcast, so a
                    // failing broadcast still returns true.
                    success = true;

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(mediaPath)));
                    context.sendBroadcast(intent);
                    LogUtil.logger.warning("保存截图成功==" + mediaPath);
                } catch (Exception e) {
                    LogUtil.logError(e);
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return success;
    }

    /**
     * Returns false for an empty name; otherwise compares the id with the id resolved from that
     * name.
     */
    public static boolean isSameViewId(Context context, int viewId, String viewName) {
        return !TextUtils.isEmpty(viewName) && viewId == SdkHelper.getResourceId(context, viewName, "id");
    }

    /**
     * 方法描述：判断是否需要显示隐私协议，未在meta-data中设置时默认显示
     */
    public static boolean isPrivacyEnabled(Activity activity) {
        boolean isEnable = true;
        try {
            boolean hasAgree = SdkHelper.getBooleanPreference(activity, "has_agree_agreement", false);
            if (hasAgree) {
                // 已同意协议时不再显示
                return false;
            }
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo) {
                Bundle metaData = appInfo.metaData;
                if (null != metaData) {
                    isEnable = metaData.getBoolean("ys_show_private", true);
                }
            }
            LogUtil.logger.warning("隐私协议开关====" + isEnable);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return isEnable;
    }

    /**
     * Inserts a JPEG entry with the given display name into MediaStore and writes the bitmap
     * through the content resolver. Unlike saveBitmapToDcim it does not check permission first. It
     * returns true only after the stream was opened, written and closed.
     */
    public static boolean saveImageToGallery(Activity context, Bitmap bitmap, String fileName) {
        boolean success = false;
        try {
            LogUtil.logger.info("saveImage=====" + fileName);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    success = true;
                }
            }
        } catch (Exception ex) {
            LogUtil.logError(ex);
        }
        return success;
    }

}
