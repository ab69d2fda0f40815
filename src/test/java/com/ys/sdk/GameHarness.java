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
            "com.ys.sdk.order.DbHolder", "com.ys.sdk.helper.RoleReporter", "com.ys.sdk.helper.RequestManager",
            "com.ys.sdk.channel2.CollectionManager", "com.ys.sdk.util.AddictionTimer", "com.ys.sdk.base.utils.AntiAddictionHelper"};

    /** What the game's listener was told, in order: initSuccess, initFail:msg, loginSuccess:uid, loginFail:msg, logout, exit. */
    public final List<String> events = new ArrayList<>();
    public UserInfo user;
    public ActivityController<Activity> controller;
    public Activity game;

    @Override
    protected void before() throws Throwable {
        // the stand-in's port 443 is one per machine: wait while another test run holds it
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(500)) {
            try {
                super.before();
                break;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        dropSingletons();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        app.getSharedPreferences("ys_private", Context.MODE_PRIVATE).edit().putBoolean("hasAgree", true).commit();
        // what YsApplication does at start, now with consent on record
        YsSdk.getInstance().onProxyAttachBaseContext(app, app.getBaseContext());
        YsSdk.getInstance().onProxyCreate();
    }

    /** Drops the SDK's singletons with the database handles and timers they hold. */
    private static void dropSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // the instance itself, and the database handles and timers held beside it
                boolean held = field.getType() == type || field.getType() == java.util.Timer.class
                        || field.getType().getName().startsWith("android.database.sqlite") || field.getType().getName().startsWith("com.ys.sdk.order.OrderDbHelper");
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && held) {
                    field.setAccessible(true);
                    cancelTimers(field.get(null));
                    if (field.get(null) instanceof java.util.Timer) {
                        ((java.util.Timer) field.get(null)).cancel();
                    }
                    field.set(null, null);
                }
            }
        }
        Class.forName("com.ys.sdk.base.event.RedPacketUtil").getField("INSTANCE").set(null, newInstance("com.ys.sdk.base.event.RedPacketUtil"));
    }

    /** Stops the timers a dropped instance holds (OAID timeout, heartbeat), so they can't reach the next test. */
    private static void cancelTimers(Object instance) throws Exception {
        if (instance == null) {
            return;
        }
        for (Field field : instance.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getType() == java.util.Timer.class) {
                field.setAccessible(true);
                if (field.get(instance) != null) {
                    ((java.util.Timer) field.get(instance)).cancel();
                }
            }
        }
    }

    /**
     * Lets the SDK's worker threads finish what this test started before the stand-in stops:
     * a request still in flight would otherwise answer into the next test's SDK.
     */
    @Override
    protected void after() {
        try {
            java.util.concurrent.ThreadPoolExecutor[] pools = {
                    (java.util.concurrent.ThreadPoolExecutor) com.ys.sdk.util.ThreadPools.executor,
                    (java.util.concurrent.ThreadPoolExecutor) staticField("com.ys.sdk.base.utils.ThreadUtil", "mExecutorService")};
            int quiet = 0;
            for (long end = System.currentTimeMillis() + 10000; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
                boolean idle = true;
                for (java.util.concurrent.ThreadPoolExecutor pool : pools) {
                    idle &= pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
                }
                quiet = idle ? quiet + 1 : 0;
            }
            dropSingletons();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            super.after();
        }
    }

    private static Object staticField(String type, String name) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Object newInstance(String name) throws Exception {
        java.lang.reflect.Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Starts a game activity, calls YsSdk.init and waits for the game to hear the outcome. */
    public String init() {
        final int before = events.size();
        startInit();
        return next(before);
    }

    /** Starts a game activity and calls YsSdk.init, without waiting for the outcome. */
    public void startInit() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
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
    }

    /** Registers an account on the server stand-in, as the register screen would send it; returns its user_id. */
    public String registerOnServer(String name, String password) throws Exception {
        String passwd = com.ys.sdk.helper.SdkHelper.md5(password + com.ys.sdk.helper.SdkHelper.PASSWORD_SALT);
        java.net.URL url = new java.net.URL("https://gw-gs.sdkhost.example/user/register.php?name=" + name + "&passwd=" + passwd);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = url.openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        return new org.json.JSONObject(out.toString("UTF-8")).getJSONObject("data").getString("user_id");
    }

    /**
     * Makes an account on the stand-in a returning player the login chain lets straight through:
     * verified adult, a phone bound, every notice read.
     */
    public void settle(String name) throws Exception {
        settle(name, true, String.format("139%08d", Math.abs(name.hashCode()) % 100000000));
    }

    /** As {@link #settle(String)}, with the account's age and bound phone given. */
    public void settle(String name, boolean adult, String phone) throws Exception {
        server.setVerified(name, adult);
        server.setPhone(name, phone);
        server.setNoticesRead(name);
    }

    /** Inits if not yet done, calls YsSdk.login() as the game does and returns the screen (YsActivity) it opens. */
    public Activity openLogin() {
        if (!events.contains("initSuccess")) {
            init();
        }
        YsSdk.getInstance().login();
        android.content.Intent intent = waitFor("the login screen", new Callable<android.content.Intent>() {
            @Override
            public android.content.Intent call() {
                return shadowOf(game).getNextStartedActivity();
            }
        });
        return Robolectric.buildActivity(com.ys.sdk.ui.activity.YsActivity.class, intent).setup().get();
    }

    /** On the screen from openLogin: goes on to account login (2) if quick register (25) opened, fills name and password and taps login. */
    public void submitLogin(Activity screen, String name, String password) {
        if (screenType(screen) == 25) {
            // the stand-in's init answer turns quick register on: its link goes to account login
            view(screen, "ys_tv_login_fast_reg_frg").performClick();
            waitScreen(screen, 2);
        }
        ((android.widget.EditText) view(screen, "ys_edt_name_login_frg")).setText(name);
        ((android.widget.EditText) view(screen, "ys_edt_pwd_login_frg")).setText(password);
        view(screen, "ys_btn_login_login_frg").performClick();
    }

    /**
     * Registers a fresh account on the stand-in as a verified adult with a phone bound and the
     * notices read ({@link #settle}), then logs in with it as the game does (YsSdk.login, account
     * login screen) and waits for loginSuccess; returns the login screen's activity (finished by
     * then). The screen checks the input first: name 6-32 letters, digits or _, password 6-32.
     * For the chain's other screens use registerOnServer, openLogin, submitLogin and passChain.
     */
    public Activity login(String name, String password) throws Exception {
        registerOnServer(name, password);
        settle(name);
        Activity screen = openLogin();
        int seen = events.size();
        org.robolectric.shadows.ShadowToast.reset();
        submitLogin(screen, name, password);
        String event;
        try {
            event = next(seen);
        } catch (AssertionError e) {
            // e.g. a name under 6 characters is refused on the screen with a toast
            throw new AssertionError(e.getMessage() + ", last toast: " + toast(), e);
        }
        if (!event.startsWith("loginSuccess")) {
            throw new AssertionError(event);
        }
        return screen;
    }

    /** Presses the back key on a screen, as the device delivers it to the activity. */
    public static void pressBack(Activity screen) {
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    /** The ViewType of the screen a YsActivity shows now (after running what the main looper holds). */
    public static int screenType(Activity screen) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((com.ys.sdk.ui.BaseActivity) screen).currentFragmentType;
    }

    /** Waits until the YsActivity shows the screen of that ViewType, with its fragment in place. */
    public static void waitScreen(final Activity screen, final int type) {
        waitFor("screen " + type, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Fragment shown = screen.getFragmentManager().findFragmentByTag("" + type);
                return screenType(screen) == type && shown != null && shown.getView() != null ? Boolean.TRUE : null;
            }
        });
    }

    /**
     * Walks the login chain's screens as a user who doesn't stop: real name (10) with an adult's
     * name and id, bind phone (8) closed, notices (23) closed; returns the game's next event after
     * the first {@code seen}.
     */
    public String passChain(final Activity screen, final int seen) {
        final java.util.Set<android.app.Fragment> done = new java.util.HashSet<>();
        while (true) {
            final int[] type = new int[1];
            String event = waitFor("the login chain", new Callable<String>() {
                @Override
                public String call() {
                    synchronized (GameHarness.this) {
                        if (events.size() > seen) {
                            return events.get(seen);
                        }
                    }
                    type[0] = screenType(screen);
                    android.app.Fragment shown = screen.getFragmentManager().findFragmentByTag("" + type[0]);
                    return (type[0] == 10 || type[0] == 8 || type[0] == 23) && shown != null && shown.getView() != null
                            && done.add(shown) ? "" : null;
                }
            });
            if (!event.isEmpty()) {
                return event;
            }
            if (type[0] == 10) {
                ((android.widget.EditText) view(screen, "ys_edit_name_real_name_frg")).setText("张三");
                ((android.widget.EditText) view(screen, "ys_edit_id_real_name_frg")).setText("110101199001011234");
                view(screen, "ys_btn_sure_real_name_frg").performClick();
            } else if (type[0] == 8) {
                view(screen, "ys_img_close_head").performClick();
            } else {
                // a user sees the list before closing it
                final android.widget.ListView list = (android.widget.ListView) view(screen, "ys_lv_notice_frg");
                waitFor("the notices", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return list.getAdapter().getCount() > 0 ? Boolean.TRUE : null;
                    }
                });
                view(screen, "ys_img_close_notice_frg").performClick();
            }
        }
    }

    /** The text of the latest SDK toast (ToastHelper's layout), or null. */
    public static String toast() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        android.view.View text = toast.getView().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("ys_tv_toast_layout", "id", RuntimeEnvironment.getApplication().getPackageName()));
        return ((android.widget.TextView) text).getText().toString();
    }

    /**
     * The view with that id name: in a YsActivity's shown screen (the one leaving may still be in
     * the window), else in the activity's window.
     */
    public static android.view.View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (activity instanceof com.ys.sdk.ui.BaseActivity) {
            android.app.Fragment shown = activity.getFragmentManager().findFragmentByTag("" + ((com.ys.sdk.ui.BaseActivity) activity).currentFragmentType);
            if (shown != null && shown.getView() != null && shown.getView().findViewById(id) != null) {
                return shown.getView().findViewById(id);
            }
        }
        return activity.findViewById(id);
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
