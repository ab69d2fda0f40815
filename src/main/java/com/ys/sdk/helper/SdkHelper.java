/*
 * Static helpers shared by the YueSheng screens and tasks: resource lookups by name, the
 * ys_sdk_info preferences, the request transport and reply parsing, signing, device and channel
 * values, the OAID certificate, and the login and register chain that walks the user through
 * real name (10), bind phone (8) and notice (23) before the game is told. Where a base-layer
 * class already does the work, the member hands on to it.
 */
package com.ys.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.manager.SdkManager;
import com.ys.sdk.base.utils.DeviceUtils;
import com.ys.sdk.base.utils.Md5Utils;
import com.ys.sdk.base.utils.MyHttpUtils;
import com.ys.sdk.base.utils.ResourceUtils;
import com.ys.sdk.base.utils.SharedPreferencesUtils;
import com.ys.sdk.channel2.CollectionManager;
import com.ys.sdk.model.YsUser;
import com.ys.sdk.param.BaseJsonBean;
import com.ys.sdk.param.GiftBean;
import com.ys.sdk.param.NoticeBean;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.param.Voucher;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.util.AddictionTimer;
import com.ys.sdk.util.CertInitTask;
import com.ys.sdk.util.InitCallback;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.OaidHelper;
import com.ys.sdk.util.OaidInitializer;
import com.ys.sdk.util.ThreadPools;
import com.ys.sdk.util.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SdkHelper {

    /**
     * The same salt RoleReporter.submitRegister adds to the password, so buildSign can be checked
     * by a server that keeps only the registered passwd.
     */
    public static final String PASSWORD_SALT = "YOUR_PASSWORD_SALT";
    /**
     * Preference key (file ys_sdk_info) of the cached type-29 data object that holds the OAID cert.
     */
    public static final String KEY_OAID_CERT = "oaid_cert";

    //region 资源
    public static int getResourceId(Context context, String name, String type) {
        return ResourceUtils.getWidgetId(context, name, type);
    }

    public static int getId(Context context, String name) {
        return ResourceUtils.getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtils.getLayoutId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return ResourceUtils.getStyleId(context, name);
    }

    /**
     * Returns the colour value (ARGB) of the named colour resource, not its id.
     */
    public static int getColorValue(Context context, String colorName) {
        return context.getResources().getColor(getResourceId(context, colorName, "color"));
    }
    //endregion

    //region 本地存储
    public static void putSharedPreference(Context context, String key, Object value) {
        SharedPreferencesUtils.save(context, key, value);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        boolean result = defValue;
        try {
            SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(context);
            if (prefs != null) {
                result = prefs.getBoolean(key, defValue);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return result;
    }

    /**
     * The switch on the user-center Mine page, off by default.
     */
    public static boolean isAutoLogin(Context context) {
        return getBooleanPreference(context, "auto_login", false);
    }
    //endregion

    //region 网络
    /**
     * Blocking GET of the type's URL with the query, as the base layer sends its requests. There
     * is only one domain, so there is nothing to switch to. Returns the body, or ""/"ERROR…".
     */
    public static String requestWithDomainSwitch(int type, String query) {
        String url = UrlConfig.getInstance().getUrl(type);
        if (TextUtils.isEmpty(url)) {
            LogUtil.logger.warning("requestWithDomainSwitch====no url for type " + type);
            return "ERROR:";
        }
        if (!TextUtils.isEmpty(query)) {
            url = url + "?" + query;
        }
        return MyHttpUtils.httpGet(url);
    }

    public static String httpGet(String url) {
        return MyHttpUtils.httpGet(url);
    }

    /**
     * Reads the reply wrapper {"ret","msg","data"}; data stays raw text. Text that is not a JSON
     * object gives code -1, so it never counts as success.
     */
    public static BaseJsonBean parseApiResponse(String json) {
        BaseJsonBean bean = new BaseJsonBean();
        try {
            JSONObject jsonObject = new JSONObject(json);
            bean.code = jsonObject.optInt("ret", -1);
            bean.msg = jsonObject.optString("msg");
            bean.data = jsonObject.optString("data");
        } catch (Exception e) {
            LogUtil.logError(e);
            bean.code = -1;
            bean.msg = "数据解析异常";
            bean.data = "";
        }
        return bean;
    }

    public static String md5(String s) {
        return Md5Utils.md5(s);
    }

    /**
     * md5(md5(secret + salt) + time): the inner part is the passwd sent at registration.
     */
    public static String buildSign(String secret, String time) {
        return md5(md5(secret + PASSWORD_SALT) + time);
    }
    //endregion

    //region 设备
    public static int getVersionCode(Activity activity) {
        return DeviceUtils.getGameVersionCode(activity);
    }

    public static String getChannelTag(Context context) {
        return DeviceUtils.getChannelTag(context);
    }

    public static int parseChannelId(String tag) {
        return SdkManager.getInstance().getChannelId(tag);
    }
    //endregion

    //region oaid证书
    /**
     * Uses the cached certificate when there is one, else fetches it from the server on the pool
     * thread (CertInitTask). Either way the path ends in OaidInitializer.startInit.
     */
    public static void initOaidSdk(Activity activity, InitCallback callback) {
        String cert = "";
        try {
            String cache = SharedPreferencesUtils.getString(activity, KEY_OAID_CERT);
            if (!TextUtils.isEmpty(cache)) {
                cert = new JSONObject(cache).optString("cert");
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        if (!TextUtils.isEmpty(cert)) {
            logOaidCert("initOaidSdk====使用缓存证书");
            initCertWithCallback(activity, cert, callback);
        } else {
            logOaidCert("initOaidSdk====从服务器获取证书");
            ThreadPools.executor.execute(new CertInitTask(activity, callback));
        }
    }

    public static boolean initCertWithCallback(Context context, String cert, InitCallback callback) {
        boolean isOk = false;
        try {
            isOk = MdidSdkHelper.InitCert(context, cert);
        } catch (Throwable e) {
            LogUtil.logError(e);
        }
        logOaidCert("initCert====" + isOk);
        OaidHelper.getInstance().ready = isOk;
        ((OaidInitializer) callback).startInit(isOk);
        return isOk;
    }

    public static void writeCacheCert(Context context, String dataJson) {
        putSharedPreference(context, KEY_OAID_CERT, dataJson);
    }

    public static void logOaidCert(String msg) {
        OaidHelper.getInstance().logInfo(msg);
    }
    //endregion

    //region 登录流程
    /**
     * After any login (account, auto, sms): keeps the user and its token for auto-login, then
     * real name (10) for a user who isn't verified, else the next step.
     */
    public static void handleLoginSuccess(Activity activity, UserInfo userInfo) {
        YueShengSdk.getInstance().setUserInfo(userInfo);
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.userName)) {
            AccountDb.getInstance(activity).saveAccount(userInfo.userName, "", userInfo.userId, userInfo.loginToken);
        }
        if (userInfo.isIdauth != 1) {
            openFragment(activity, 10);
        } else {
            handleLoginFlow(activity, userInfo);
        }
    }

    /**
     * Bind phone (8) when the server asks for it and the user has no phone bound yet.
     */
    public static void handleLoginFlow(Activity activity, UserInfo userInfo) {
        if (userInfo != null && userInfo.isPhonePop == 1 && userInfo.isBindphone == 0) {
            openFragment(activity, 8);
        } else {
            handleNoticeLogin(activity, userInfo);
        }
    }

    /**
     * The notice popup (23) when the user has notices to pop.
     */
    public static void handleNoticeLogin(Activity activity, UserInfo userInfo) {
        if (userInfo != null && userInfo.noticePopup > 0) {
            openFragment(activity, 23);
        } else {
            finishLogin(activity, userInfo);
        }
    }

    /**
     * Tells the game, starts the anti-addiction countdown for a user who isn't adult, and closes
     * the login activity.
     */
    public static void finishLogin(Activity activity, UserInfo userInfo) {
        if (userInfo != null) {
            YueShengSdk.getInstance().onLoginSuccess(new YsUser(userInfo.userId, userInfo.sessionId, ""));
            if (userInfo.isAdult != 1) {
                AddictionTimer.startTimer(userInfo.remainingTime);
            }
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Saves the new account, lets the login page log it in (regToLogin), reports the register
     * and opens the login page (2).
     */
    public static void handleRegisterSuccess(Activity activity, String account, String password, String type) {
        AccountDb.getInstance(activity).saveAccount(account, password, "", "");
        YueShengSdk.getInstance().setRegToLogin(true);
        CollectionManager.getInstance().register(type, true);
        openFragment(activity, 2);
    }

    public static void openFragment(Activity activity, int viewType) {
        YueShengSdk.getInstance().changeFragment(activity, viewType, true);
    }
    //endregion

    //region 解析
    public static UserInfo parseUserInfo(String json) {
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject o = new JSONObject(json);
            userInfo.userName = o.optString("user_name");
            userInfo.inputName = o.optString("input_name");
            userInfo.userId = o.optString("user_id");
            userInfo.loginToken = o.optString("login_token");
            userInfo.sessionId = o.optString("session_id");
            userInfo.iosAuditVersion = o.optString("ios_audit_version");
            userInfo.userPhone = o.optString("user_phone");
            userInfo.indulgeTips = o.optString("indulge_tips");
            userInfo.isPhonePop = o.optInt("is_phone_pop");
            userInfo.isBindphone = o.optInt("is_bindphone");
            userInfo.isIdauth = o.optInt("is_idauth");
            userInfo.idAuth = o.optInt("id_auth");
            userInfo.noticePopup = o.optInt("notice_popup");
            userInfo.noticeNoPopup = o.optInt("notice_no_popup");
            userInfo.isAdult = o.optInt("is_adult");
            userInfo.remainingTime = o.optLong("remaining_time");
            userInfo.userTag = o.optString("user_tag");
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return userInfo;
    }

    public static List<NoticeBean> parseNotices(String json) {
        List<NoticeBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new NoticeBean(o.optString("id"), o.optString("title"), o.optString("content"),
                        o.optString("is_hot"), o.optString("start_date"), o.optInt("status"), o.optInt("notice_type")));
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return list;
    }

    public static List<Voucher> parseCoupons(String json) {
        List<Voucher> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Voucher voucher = new Voucher();
                voucher.id = o.optString("id");
                voucher.title = o.optString("title");
                voucher.time = o.optString("time");
                voucher.tip = o.optString("tip");
                voucher.desc = o.optString("desc");
                voucher.name = o.optString("name");
                voucher.money = o.optString("money");
                // Face value shown and amount deducted are one server value.
                voucher.amount = o.optString("amount", voucher.money);
                voucher.state = o.optInt("state");
                list.add(voucher);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return list;
    }

    public static List<GiftBean> parseGiftCodes(String json) {
        List<GiftBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GiftBean gift = new GiftBean();
                gift.title = o.optString("title");
                gift.description = o.optString("description");
                gift.validDate = o.optString("valid_date");
                gift.endDate = o.optString("end_date");
                gift.code = o.optString("code");
                gift.state = o.optInt("state");
                gift.status = o.optInt("status");
                gift.remainNum = o.optInt("remain_num");
                list.add(gift);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return list;
    }
    //endregion

    //region 文件
    /**
     * The file path behind a picked content Uri: the media _data column when the provider has one,
     * else a copy of the content in the cache dir. Never null ("" when nothing could be read).
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                if (in != null) {
                    File file = new File(context.getCacheDir(), "ys_pick_" + System.currentTimeMillis() + ".jpg");
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    path = file.getAbsolutePath();
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }
        }
        return path == null ? "" : path;
    }
    //endregion
}
