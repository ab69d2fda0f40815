/*
 * Robolectric tests of app start and SDK init. Each test runs under a GameHarness rule that resets
 * the SDK's singletons, records consent and starts a test server. They read the SDK's private
 * fields by reflection and wait on the server's recorded calls and the game listener's events.
 */
package com.ys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ys.sdk.base.YsApplication;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.channel.ChannelApplication;
import com.ys.sdk.channel.ChannelSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.order.OrderChecker;
import com.ys.sdk.util.OaidHelper;
import com.ys.sdk.util.OaidListener;
import com.ys.sdk.util.OaidTimeoutTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Issue 4's jobs: the app starts with consent, and YsSdk.init reaches the game through the channel. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    /**
     * getDeclaredField looks only at the owner's own class, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void appStartLoadsChannelByReflectionAndReadsGameConfig() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YsApplication);
        assertTrue(field(YsSdk.getInstance(), "mChannelSdk") instanceof ChannelSdk);
        assertTrue(field(YsSdk.getInstance(), "mApplicationListener") instanceof ChannelApplication);
        // ChannelApplication handed the start on to YueShengSdk, which read ys/game.properties
        YueShengSdk sdk = YueShengSdk.getInstance();
        // These values come from the game configuration read at app start, before any init call.
        assertEquals("10001", sdk.getAppId());
        assertEquals("ys_demo_app_key", sdk.getAppKey());
        assertEquals(1, sdk.getChannelId());
    }

    @Test
    public void initReachesGameThroughChannel() {
        assertEquals("initSuccess", app.init());
        YueShengSdk sdk = YueShengSdk.getInstance();
        // the OAID stand-in answered, and the init request carries the device and game
        assertFalse(sdk.getOaid().isEmpty());
        // Waits until the server has seen one init request and returns its parameters.
        Map<String, String> init = app.await("/sdk/init.php", 1);
        assertEquals("10001", init.get("app_id"));
        // The OAID becomes the request manager's device id, while the init request's device
        // parameter is the separate device UUID.
        assertEquals(sdk.getOaid(), RequestManager.getInstance().mDeviceId);
        assertEquals(RequestManager.getInstance().mDeviceUuid, init.get("device"));
        assertEquals(app.game.getPackageName(), init.get("pkg_name"));
        // onSdkInitFinish took the stand-in's answer (data.json "init")
        assertEquals(Arrays.asList(5, 6, 9, 22), sdk.getPayList());
        assertTrue(sdk.quickRegister);
        assertTrue(sdk.sdkInited);
    }

    @Test
    public void initGoesOnWithoutAnOaidCert() {
        // Without a certificate init still succeeds, and the certificate endpoint is still asked
        // once.
        app.server.noOaidCert = true;
        assertEquals("initSuccess", app.init());
        app.await("/sdk/get_oaid_cert.php", 1);
    }

    @Test
    public void oaidAnswerAfterTheTimeoutIsNotASecondAnswer() {
        final List<String> heard = new ArrayList<>();
        OaidHelper.OaidCallback callback = new OaidHelper.OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                heard.add("success");
            }

            @Override
            public void onFail(String msg) {
                heard.add("fail");
            }
        };
        // The timeout task runs first and reports a failure; the OAID that arrives afterwards must
        // not add a success, so exactly one entry is heard.
        new OaidTimeoutTask(OaidHelper.getInstance(), callback).run();
        new OaidListener(OaidHelper.getInstance(), callback).onSupport(() -> "late-oaid");
        assertEquals(1, heard.size());
    }

    @Test
    public void initAnswerWithErrorReachesInitFail() {
        app.server.initFail = "app not found";
        String event = app.init();
        assertTrue(event, event.startsWith("initFail:") && event.contains("app not found"));
        // A failed init leaves sdkInited false.
        assertFalse(YueShengSdk.getInstance().sdkInited);
    }

    @Test
    public void secondInitReplaysCachedAnswerAndChecksStoredOrders() throws Exception {
        app.init();
        // an order the pay screen stored (Ys_Check_Order=true in game.properties)
        OrderChecker.getInstance().saveOrder("cp-order-1", "60元宝", 6);
        // a second YsSdk.init stops at BaseSdk ("The sdk has init"); the channel's own init runs again
        ((ChannelSdk) field(YsSdk.getInstance(), "mChannelSdk")).doSdkInit(app.game, null);
        assertEquals("initSuccess", app.next(1));
        assertEquals("cp-order-1", app.await("/pay/query_order.php", 1).get("app_order_id"));
        // Still one init request: the second init replayed the cached answer instead of asking the
        // server again.
        assertEquals(1, app.server.calls("/sdk/init.php").size());
    }
}
