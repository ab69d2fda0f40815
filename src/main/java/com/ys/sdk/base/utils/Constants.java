/*
 * Collects shared key strings, file paths, class names and state codes in one class, so callers
 * can refer to them by name instead of repeating literals.
 */
package com.ys.sdk.base.utils;

public class Constants {
    /**
     * From SDK_VER to VER, the values are lower-case snake_case keys. Renaming a constant leaves
     * the key unchanged, but editing its value changes the key itself.
     */
    public static final String TAG = "InfoYsAny";
    public static final String SDK_KEY_NAME = "ys";
    public static final String SDK_VER = "sdk_ver";
    public static final String SDK_EXT_INFO = "sdk_ext_info";
    public static final String DATA = "data";
    public static final String RET = "ret";
    public static final String MSG = "msg";
    public static final String EXT_INFO = "ext_info";
    public static final String USER_ID = "user_id";
    public static final String SESSION_ID = "session_id";
    public static final String ORDER_ID = "order_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    public static final String ROLE_LEVEL = "role_level";
    public static final String SERVER_ID = "server_id";
    /**
     * Spelled SEVER_NAME as it stands, while its value is "server_name".
     */
    public static final String SEVER_NAME = "server_name";
    public static final String DEVICE_ID = "device_id";
    public static final String PKG_NAME = "pkg_name";
    public static final String PKG_VER = "pkg_ver";
    public static final String DEVICE = "device";
    public static final String OS = "os";
    public static final String TIME = "time";
    public static final String VER = "ver";

    public static final String SDK_PACKAGE_NAME = "com.ys.sdk";
    public static final String PROPERTIES_NAME = "ys/game.properties";
    public static final String APP_KEY = "YsAppKey";
    public static final String APP_ID = "YsAppId";
    public static final String SUB_ID = "YsSubId";
    public static final String CHANNEL_ID = "YsChannelId";
    public static final String IS_LANDSCAPE = "YsIsLandscape";
    public static final String YS_USER_AGREE_PRIVATE = "YsUserAgreePrivate";
    public static final String ADD_LOGIN_VIEW = "YsAddLoginView";
    public static final String GAME_ACTION_NAME = "ys.game.MAIN";
    /**
     * These two hold fully qualified class names as plain strings, so the compiler will not catch
     * a rename or move of those classes.
     */
    public static final String CHANNEL_SDK_NAME = "com.ys.sdk.channel.ChannelSdk";
    public static final String CHANNEL_SDK_APPLICATION_NAME = "com.ys.sdk.channel.ChannelApplication";
    public static final String LAST_UPDATE_TIME = "2025-03-27";
    public static final String VERSION_NAME = "1.3.0";
    public static final String LOG_DIR = "YsAny";
    public static final String PERMISSION_CONFIG_PATH = "ys/permission_config.ini";
    public static final String PERMISSION_FILE = "ys/permission.txt";
    public static final String SPLASH_DIR = "ys_splash";

    /**
     * The states are plain ints rising from 0 to 4, not an enum, so any int can be stored wherever
     * a state is expected.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_INITING = 1;
    public static final int STATE_INITED = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUT = 4;

}
