/*
 * Checks the base layer's calls to the game's server, run against StubServer through ServerRule.
 * setUp grants READ_PHONE_STATE, sets an Android ID and stores consent. It then swaps a recording
 * proxy IChannelSdk into YsSdk's fields by reflection and inits the SDK on a fresh activity.
 * tearDown logs out and puts the saved fields back. Answers come back on other threads, so
 * callbacks feed blocking queues that next drains with a 10 s limit. Server-side checks go through
 * stub.await, which polls the recorded calls while idling the main looper.
 */
package com.ys.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.ys.sdk.base.common.IChannelSdk;
import com.ys.sdk.base.common.ISdkEventListener;
import com.ys.sdk.base.event.IEventCallback;
import com.ys.sdk.base.manager.RequestManager;
import com.ys.sdk.base.manager.SdkManager;
import com.ys.sdk.base.model.OrderInfo;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.UserInfo;
import com.ys.sdk.base.utils.Md5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The base layer's server calls (issue 3) against the stand-in of the game's server. The game
 * runs as a channel-SDK package: a recording IChannelSdk (isChannelSdk true) sits where YsSdk
 * would load com.ys.sdk.channel.ChannelSdk, and setUp inits the SDK as a returning user who
 * already agreed to the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /** The salt RoleReporter.submitRegister adds to the password. */
    private static final String SALT = "YOUR_PASSWORD_SALT";

    @Rule
    public final ServerRule stub = new ServerRule();

    /**
     * Receives a UserInfo for each loginSuccess or a "loginFail:"-prefixed message for each
     * loginFail, in arrival order.
     */
    private final BlockingQueue<Object> gameEvents = new LinkedBlockingQueue<>();
    /**
     * Holds the argument array of each pay call made on the proxy channel: the PaymentInfo first,
     * then the OrderInfo.
     */
    private final BlockingQueue<Object[]> channelPays = new LinkedBlockingQueue<>();
    /**
     * YsSdk is a singleton shared by all tests, so its original channel fields are kept here and
     * restored in tearDown.
     */
    private Object savedChannelSdk;
    private boolean savedIsChannelSdk;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a device has an Android ID; Robolectric's is null unless set
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // commit writes synchronously, so consent is stored before checkAgree reads the
        // preferences.
        app.getSharedPreferences("ys_private", Context.MODE_PRIVATE).edit().putBoolean("hasAgree", true).commit();
        YsSdk sdk = YsSdk.getInstance();
        sdk.checkAgree(app);
        // Saved before the overwrite below; reflection is the only way in, because the fields are
        // reached by name.
        savedChannelSdk = field("mChannelSdk").get(sdk);
        savedIsChannelSdk = field("isChannelSdk").getBoolean(sdk);
        field("mChannelSdk").set(sdk, recordingChannel());
        field("isChannelSdk").setBoolean(sdk, true);
        field("mLoadingDialog").set(sdk, null); // made on an earlier test's activity
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts from this init, which sends the requests checked in
        // initSendsInitThenStartReport.
        sdk.init(activity, gameListener());
    }

    @After
    public void tearDown() throws Exception {
        YsSdk sdk = YsSdk.getInstance();
        // Logging out happens while the recording channel is still installed, before the original
        // fields return.
        sdk.onSdkLogout();
        field("mChannelSdk").set(sdk, savedChannelSdk);
        field("isChannelSdk").setBoolean(sdk, savedIsChannelSdk);
    }

    @Test
    public void initSendsInitThenStartReport() throws Exception {
        // Each await returns the parameters of the first request the server saw on that path,
        // waiting up to 10 s.
        Map<String, String> init = stub.await("/sdk/init.php", 1);
        Map<String, String> report = stub.await("/log/event.php", 1);
        assertEquals("Android", init.get("os"));
        assertEquals("1.3.0", init.get("sdk_ver"));
        // The SDK keeps the init reply as a JSON string; the presence of pay_type_list shows the
        // server's answer was stored.
        assertTrue(new JSONObject(YsSdk.getInstance().getSdkInitResult()).has("pay_type_list"));
        String tag1 = RequestManager.getInstance().getReqMap().get("tag1");
        // The report is tab-separated: event name, the tag1 from the shared request map, 10001, 1,
        // then an empty field. The data itself is the failure message.
        assertTrue(report.get("data"), report.get("data").startsWith("start\t" + tag1 + "\t10001\t1\t\t"));
    }

    @Test
    public void loginChecksPasswordOnServerAndTellsGame() throws Exception {
        // Registration goes straight through RequestManager, so the account exists on the server
        // before any login.
        String userId = register("alice", "secret1");
        // The token is built from the wrong password's hash, so the server rejects it and the game
        // gets "loginFail:" plus the server's message.
        YsSdk.getInstance().onSdkLoginSuccess(loginMap("alice", "wrong"));
        assertEquals("loginFail:密码错误", next(gameEvents));

        YsSdk.getInstance().onSdkLoginSuccess(loginMap("alice", "secret1"));
        UserInfo user = (UserInfo) next(gameEvents);
        assertEquals(userId, user.getUserId());
        assertFalse(user.getSessionId().isEmpty());
        assertEquals(userId, YsSdk.getInstance().getCurrentUid());
        // Index 1 is the second login call, the successful one; it carries channel_id "1".
        assertEquals("1", stub.server.calls("/user/login.php").get(1).get("channel_id"));
    }

    @Test
    public void payCreatesServerOrderThenChannelPaysIt() throws Exception {
        UserInfo user = login("bob", "secret2");
        // Money 6.0 must reach add_order as "6.0". G-1001 is the game's order id, which the server
        // maps to its own order id.
        PaymentInfo payment = new PaymentInfo(10, 6.0, "ext", "p1", "月卡", "30天", role(3), "G-1001");
        YsSdk.getInstance().pay(payment);

        // The server order is created before the channel pay, and the reply may post to the main
        // looper, so waitFor idles the looper between polls of channelPays.
        Object[] paid = ServerRule.waitFor("channel pay", new Callable<Object[]>() {
            @Override
            public Object[] call() {
                return channelPays.poll();
            }
        });
        // The channel receives the very PaymentInfo the game passed, and an OrderInfo carrying the
        // server's order id.
        assertSame(payment, paid[0]);
        assertEquals(stub.server.orderId("G-1001"), ((OrderInfo) paid[1]).getOrderId());
        Map<String, String> sent = stub.server.calls("/pay/add_order.php").get(0);
        assertEquals("6.0", sent.get("money"));
        assertEquals(user.getUserId(), sent.get("user_id"));
        assertEquals("r1", sent.get("role_id"));
    }

    @Test
    public void enteringGameSendsHeartbeatAtOnceButSelectingServerDoesNot() throws Exception {
        UserInfo user = login("carol", "secret3");
        // The select-server scene comes first; only the enter-game scene is expected to send a
        // heartbeat.
        YsSdk.getInstance().submitExtraData(role(RoleInfo.SCENE_SELECT_SERVER));
        YsSdk.getInstance().submitExtraData(role(RoleInfo.SCENE_ENTER_GAME));

        Map<String, String> alive = stub.await("/user/alive.php", 1);
        assertEquals("r1", alive.get("role_id"));
        assertEquals(user.getUserId(), alive.get("user_id"));
        // The 300 ms pause gives any extra heartbeat time to arrive, so a count of 1 shows a
        // single alive call.
        Thread.sleep(300);
        assertEquals(1, stub.server.calls("/user/alive.php").size());
    }

    @Test
    public void redPacketEventsReachServerAndAnswerSuccess() throws Exception {
        login("dave", "secret4");
        YsSdk.getInstance().submitExtraData(role(RoleInfo.SCENE_ENTER_GAME));

        // callEvent returns {code, msg, data}. Event types 1, 2 and 3 are answered with code 0
        // here, after the role was submitted at enter-game.
        Object[] activity = callEvent("event_type", "1");
        assertEquals(0, activity[0]);
        assertEquals("success", activity[1]);
        assertTrue(new JSONObject((String) activity[2]).has("red_packets"));
        Object[] receive = callEvent("event_type", "2", "red_packet_id", "1");
        assertEquals(0, receive[0]);
        // Receiving red packet 1 reports a balance of 0.3, compared as a double within 1e-9.
        assertEquals(0.3, new JSONObject((String) receive[2]).getDouble("balance"), 1e-9);
        Object[] cashOut = callEvent("event_type", "3", "cash_out_id", "1");
        assertEquals(0, cashOut[0]);
        // The cash-out request carries role r1 from the role submitted at enter-game.
        assertEquals("r1", stub.server.calls("/edit/xyx_cash_out").get(0).get("role_id"));
    }

    @Test
    public void eventWithoutKnownTypeAnswersError() throws Exception {
        // With no event_type the answer is -1. A non-numeric type gets the empty-type message, and
        // an unknown number such as 9 gets the not-implemented message.
        assertEquals(-1, callEvent("red_packet_id", "1")[0]);
        assertEquals("event_type不能为空", callEvent("event_type", "abc")[1]);
        Object[] unknown = callEvent("event_type", "9");
        assertEquals(-1, unknown[0]);
        assertEquals("暂未实现此功能", unknown[1]);
    }

    @Test
    public void channelTagComesFromServerOnceThenFromCache() throws Exception {
        // An empty key answers through onSuccess with a fixed message.
        assertEquals("the channelInfo is null,no need to handle", channelTag(""));
        // A real key asks the server once, which fills tag1 and tag3 of the shared request map.
        assertEquals("requestChannelId finish", channelTag("vivo_demo"));
        assertEquals("100100000003", RequestManager.getInstance().getReqMap().get("tag1"));
        assertEquals("3", RequestManager.getInstance().getReqMap().get("tag3"));
        // The same key again answers with the cached tag1, and the server still shows only one
        // call.
        assertEquals("100100000003", channelTag("vivo_demo"));
        assertEquals(1, stub.server.calls("/user/vivo/get_channel_id.php").size());
    }

    @Test
    public void naturalUserAdvancesTagOfGameChannelOnlyWithTag4() {
        // getReqMap returns the live map, so the tag1 written here is what updateNaturalUser
        // starts from and the asserts see its changes.
        HashMap<String, String> req = RequestManager.getInstance().getReqMap();
        req.put("tag1", "100100000001");
        // An empty value leaves tag1 untouched.
        YsSdk.getInstance().updateNaturalUser("");
        assertEquals("100100000001", req.get("tag1"));

        // A first non-empty value turns tag1 100100000001 into 100100000002, sets tag3 to "2" and
        // stores the value as tag4.
        YsSdk.getInstance().updateNaturalUser("nat");
        assertEquals("100100000002", req.get("tag1"));
        assertEquals("2", req.get("tag3"));
        assertEquals("nat", req.get("tag4"));

        // A further value only replaces tag4; tag1 stays at 100100000002.
        YsSdk.getInstance().updateNaturalUser("nat2");
        assertEquals("100100000002", req.get("tag1"));
        assertEquals("nat2", req.get("tag4"));
    }

    // ---------------------------------------------------------------- helpers

    private static Field field(String name) throws Exception {
        // setAccessible lets the test read and write the field whatever its access modifier.
        Field f = YsSdk.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object next(BlockingQueue<?> queue) throws InterruptedException {
        // poll returns null on timeout, which becomes an AssertionError so a missing callback
        // fails the test with a clear message.
        Object o = queue.poll(10, TimeUnit.SECONDS);
        if (o == null) throw new AssertionError("no callback within 10 s");
        return o;
    }

    private static RoleInfo role(int scene) {
        // Every test uses role r1 on server s1; only the scene varies.
        return new RoleInfo(scene, "r1", "勇者", 12, "s1", "一区", 0, 0, "", 0, 0, 0);
    }

    /** Registers on the stand-in through the base layer's request path; returns the user_id. */
    private String register(String name, String password) throws Exception {
        HashMap<String, String> map = RequestManager.getInstance().createRequestMap();
        map.put("name", name);
        // The stored password is md5(password + SALT), the same inner hash loginMap puts into the
        // token.
        map.put("passwd", Md5Utils.md5(password + SALT));
        map.put("code", "");
        final BlockingQueue<String> reply = new LinkedBlockingQueue<>();
        RequestManager.getInstance().request("https://gw.sdkservice.example/user/register.php", map, new RequestManager.IRequestCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                reply.add(jsonStr);
            }

            @Override
            public void onFail(String msg) {
                // A failed request queues "{}", so next still returns and getString("user_id")
                // throws, failing the test at once.
                reply.add("{}");
            }
        });
        return new JSONObject((String) next(reply)).getString("user_id");
    }

    /** What a channel login hands to YsSdk.onSdkLoginSuccess: the name and the client's token for the time. */
    private static HashMap<String, String> loginMap(String name, String password) {
        // Seconds since the epoch, as a string.
        String time = "" + System.currentTimeMillis() / 1000;
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("time", time);
        // token = md5(md5(password + SALT) + time), so a wrong password gives a token that does
        // not match the stored hash.
        map.put("token", Md5Utils.md5(Md5Utils.md5(password + SALT) + time));
        return map;
    }

    private UserInfo login(String name, String password) throws Exception {
        register(name, password);
        YsSdk.getInstance().onSdkLoginSuccess(loginMap(name, password));
        // Takes the first game event; a loginFail string here fails the cast with a
        // ClassCastException.
        return (UserInfo) next(gameEvents);
    }

    private Object[] callEvent(String... keyValues) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // Arguments are read as key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        final BlockingQueue<Object[]> result = new LinkedBlockingQueue<>();
        YsSdk.getInstance().callEvent(map, new IEventCallback() {
            @Override
            public void onFinish(int code, String msg, String data) {
                result.add(new Object[]{code, msg, data});
            }
        });
        return (Object[]) next(result);
    }

    private String channelTag(String key) throws Exception {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        YsSdk.getInstance().getChannelTag(key, new SdkManager.IGetChannelTagCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                result.add(jsonStr);
            }

            @Override
            public void onFail(String msg) {
                // Failures are prefixed, so an onFail answer can never equal an expected success
                // string.
                result.add("onFail:" + msg);
            }
        });
        return (String) next(result);
    }

    private ISdkEventListener gameListener() {
        return new ISdkEventListener() {
            public void initSuccess() {
            }

            public void initFail(String msg) {
            }

            public void loginSuccess(UserInfo userInfo) {
                gameEvents.add(userInfo);
            }

            public void loginFail(String msg) {
                gameEvents.add("loginFail:" + msg);
            }

            public void logout() {
            }

            public void exit() {
            }
        };
    }

    /** Stands where the channel SDK would be: a channel-SDK package that records pay calls. */
    private IChannelSdk recordingChannel() {
        // The proxy answers by method name only: pay is recorded, isChannelSdk is true,
        // getExtPayInfo is empty, and every other method returns null.
        return (IChannelSdk) Proxy.newProxyInstance(IChannelSdk.class.getClassLoader(), new Class<?>[]{IChannelSdk.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "pay":
                                channelPays.add(args);
                                return null;
                            case "isChannelSdk":
                                return true;
                            case "getExtPayInfo":
                                return "";
                            default:
                                return null;
                        }
                    }
                });
    }
}
