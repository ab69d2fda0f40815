/*
 * Robolectric tests that ad attribution reaches its platforms. They read the reports the SDK sends
 * to the test server's ad_report endpoint for TouTiao and GDT, the GDT actions as messages logged
 * to the GDTAction logger, and the attribution request and start event sent when attribution is
 * switched on.
 */
package com.ys.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.ys.sdk.GameHarness;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.helper.RequestManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Issue 7: ad attribution. game.properties names TouTiao (TT_AppId) and GDT (GDT_SetID) accounts. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    /** What the GDT stand-in took, as its log lines. */
    public static final List<String> gdt = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Collects every message logged to GDTAction into the shared static list; listenToGdt clears
     * the list before attaching.
     */
    public static final Handler GDT_LOG = new Handler() {
        @Override
        public void publish(LogRecord record) {
            gdt.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @After
    public void stopListening() {
        // Removed after each test because java.util.logging keeps a handler added twice as two
        // handlers, which would double every line the next test collects.
        Logger.getLogger("GDTAction").removeHandler(GDT_LOG);
    }

    public static void listenToGdt() {
        gdt.clear();
        Logger.getLogger("GDTAction").addHandler(GDT_LOG);
    }

    /**
     * Returns the distinct platform and data pairs among this event's reports whose report_result
     * is 2, or null to keep waiting; two register reports, one from TouTiao and one from Gdt, make
     * a set of 2, while a repeated identical report counts once.
     */
    private Set<String> reports(final String event, final int n) {
        return app.waitFor(n + " " + event + " reports", new Callable<Set<String>>() {
            @Override
            public Set<String> call() {
                Set<String> platforms = new HashSet<>();
                for (Map<String, String> call : app.server.calls("/report/ad_report.php")) {
                    if (event.equals(call.get("event")) && "2".equals(call.get("report_result"))) {
                        platforms.add(call.get("platform") + " " + call.get("report_data"));
                    }
                }
                return platforms.size() >= n ? platforms : null;
            }
        });
    }

    private static boolean took(String action) {
        // Iterating a synchronizedList needs its lock, since adds arrive from the logging threads.
        synchronized (gdt) {
            for (String line : gdt) {
                // The trailing space keeps an action whose name only starts with the given one
                // from matching.
                if (line.startsWith("action " + action + " ")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void adChannelsStartAtInitAndTakeRegisterAndResume() {
        listenToGdt();
        app.init();
        // TouTiao starts with the game's activity and reports it; GDT started with the application
        assertEquals(Collections.singleton("TouTiao {\"msg\":\"sdk init success\"}"), reports("init", 1));
        // a quick register on the login screen is forwarded to both
        final Activity screen = app.openLogin();
        // 25 is the quick register screen the init answer turns on.
        assertEquals(25, GameHarness.screenType(screen));
        // The register button is pressed only once the screen has filled in the offered account
        // name.
        app.waitFor("the offered account", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) GameHarness.view(screen, "ys_edt_name_fast_reg_frg")).length() > 0 ? true : null;
            }
        });
        // The agreement row is clicked before the register button.
        GameHarness.view(screen, "ys_ly_agreement_layout").performClick();
        GameHarness.view(screen, "ys_btn_fast_reg_frg").performClick();
        Set<String> expected = new HashSet<>();
        expected.add("TouTiao {\"type\":\"fast_register\"}");
        expected.add("Gdt {\"type\":\"fast_register\"}");
        assertEquals(expected, reports("register", 2));
        assertTrue(took("REGISTER"));
        // the game's resume reaches GDT as an app start
        gdt.clear();
        YsSdk.getInstance().onResume();
        assertTrue(took("START_APP"));
    }

    /** With YsAttributionSwitch, init asks ascribe.php for this device; a 12-char tag1 is kept and the start report carries it. */
    @Test
    public void attributionKeepsTwelveCharTag1() {
        // Set on the instance the app start created, before init reads the switch and the
        // attribution type.
        YueShengSdk.getInstance().getSdkParams().params.put("YsAttributionSwitch", "true");
        YueShengSdk.getInstance().getSdkParams().params.put("YsAttributionType", "1");
        // The ad click matches this device's Android ID set by the harness and carries a
        // 12-character tag1.
        app.server.addAdClick("1", "9774d56d682e549c", "100100000007");
        app.init();
        Map<String, String> ascribe = app.await("/log/ascribe.php", 1);
        assertEquals("9774d56d682e549c", ascribe.get("android_id"));
        assertEquals("1", ascribe.get("attr_type"));
        app.waitFor("the start report with the attributed tag1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, String> call : app.server.calls("/log/event.php")) {
                    // The event data is tab-separated, with the event name first and tag1 second.
                    if (call.get("data").startsWith("start\t100100000007\t")) {
                        return true;
                    }
                }
                return null;
            }
        });
        // The attributed tag1 is kept both as a request parameter and in the ys_sdk_info
        // preferences.
        assertEquals("100100000007", RequestManager.getInstance().extraParams.get("tag1"));
        assertEquals("100100000007", app.game.getSharedPreferences("ys_sdk_info", Context.MODE_PRIVATE).getString("tag1", ""));
    }
}
