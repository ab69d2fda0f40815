package com.ys.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.ys.sdk.base.ServerRule;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.common.ISdkEventListener;
import com.ys.sdk.base.model.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app as a returning player who agreed to the privacy policy, on a device with an Android ID
 * and the phone permission, against a fresh server stand-in: the SDK's singletons are dropped so
 * every test starts as a new process would, the application hooks run with consent (so YsSdk
 * loads ChannelSdk and ChannelApplication), and {@link #init()} makes a game activity and calls
 * YsSdk.init with a listener that records what the game is told.
 */
public class GameHarness extends ServerRule {

    private static final String[] SINGLETONS = {
            "com.ys.sdk.base.YsSdk", "com.ys.sdk.base.manager.SdkManager", "com.ys.sdk.base.manager.RequestManager",
            "com.ys.sdk.base.utils.PermissionUtils", "com.ys.sdk.base.event.RedPacketUtil", "com.ys.sdk.YueShengSdk",
            "com.ys.sdk.util.OaidHelper", "com.ys.sdk.util.UrlConfig", "com.ys.sdk.util.PermissionManager",
            "com.ys.sdk.util.AccountDb", "com.ys.sdk.order.OrderDao", "com.ys.sdk.order.OrderChecker",
            "com.ys.sdk.order.DbHolder", "com.ys.sdk.helper.RoleReporter", "com.ys.sdk.helper.RequestManager2",
            "com.ys.sdk.channel2.CollectionManager", "com.ys.sdk.util.AddictionTimer", "com.ys.sdk.base.utils.AntiAddictionHelper"};

    /** What the game's listener was told, in order: initSuccess, initFail:msg, loginSuccess:uid, loginFail:msg, logout, exit. */
    public final List<String> events = new ArrayList<>();
    public UserInfo user;
    public ActivityController<Activity> controller;
    public Activity game;

    @Override
    protected void before() throws Throwable {
        super.before();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // the instance itself, and the database handles and timers held beside it
                boolean held = field.getType() == type || field.getType() == java.util.Timer.class
                        || field.getType().getName().startsWith("android.database.sqlite") || field.getType().getName().startsWith("com.ys.sdk.order.OrderDbHelper");
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && held) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof java.util.Timer) {
                        ((java.util.Timer) field.get(null)).cancel();
                    }
                    field.set(null, null);
                }
            }
        }
        Class.forName("com.ys.sdk.base.event.RedPacketUtil").getField("INSTANCE").set(null, newInstance("com.ys.sdk.base.event.RedPacketUtil"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        app.getSharedPreferences("ys_private", Context.MODE_PRIVATE).edit().putBoolean("hasAgree", true).commit();
        // what YsApplication does at start, now with consent on record
        YsSdk.getInstance().onProxyAttachBaseContext(app, app.getBaseContext());
        YsSdk.getInstance().onProxyCreate();
    }

    private static Object newInstance(String name) throws Exception {
        java.lang.reflect.Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Starts a game activity, calls YsSdk.init and waits for the game to hear the outcome. */
    public String init() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        final int before = events.size();
        YsSdk.getInstance().init(game, new ISdkEventListener() {
            @Override
            public void initSuccess() {
                record("initSuccess");
            }

            @Override
            public void initFail(String msg) {
                record("initFail:" + msg);
            }

            @Override
            public void loginSuccess(UserInfo userInfo) {
                user = userInfo;
                record("loginSuccess:" + userInfo.getUserId());
            }

            @Override
            public void loginFail(String msg) {
                record("loginFail:" + msg);
            }

            @Override
            public void logout() {
                record("logout");
            }

            @Override
            public void exit() {
                record("exit");
            }
        });
        return next(before);
    }

    private synchronized void record(String event) {
        events.add(event);
    }

    /** Waits for the game's listener to hear something after the first {@code seen} events, and returns it. */
    public String next(final int seen) {
        return waitFor("a game event after " + events, new Callable<String>() {
            @Override
            public String call() {
                synchronized (GameHarness.this) {
                    return events.size() > seen ? events.get(seen) : null;
                }
            }
        });
    }
}
