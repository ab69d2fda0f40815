/*
 * Tests the calls the game makes besides login and pay: role data with its keep-alive reports, the
 * exit dialog, and two play-time limits. Timers are not waited out. Instead, KeepAliveTask and
 * AddictionTimerTask are built and run directly, and their effects on the shared RoleReporter
 * instance and AddictionTimer statics are checked. Main-looper idling runs the UI work those ticks
 * post. Event order is read from the harness's event list from a recorded index, so earlier
 * callbacks are ignored.
 */
package com.ys.sdk.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ys.sdk.GameHarness;
import com.ys.sdk.ads.AdJobsTest;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.helper.KeepAliveTask;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.ui.activity.YsUserCenterActivity;
import com.ys.sdk.util.AddictionTimer;
import com.ys.sdk.util.AddictionTimerTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.Timer;

/** Issue 7: the game's role data, exit and anti-addiction calls. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    static RoleInfo role(int scene) {
        RoleInfo role = new RoleInfo();
        role.setScene_Id(scene);
        role.setRoleId("r-77");
        role.setRoleName("剑客");
        role.setRoleLevel(12);
        role.setServerId("s1");
        role.setSeverName("一区");
        return role;
    }

    private static int id(Activity activity, String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    @Test
    public void roleDataIsReportedAtOnceThenEveryFiveMinutesAndStopsAtLogout() throws Exception {
        app.login("player7", "secret123");
        AdJobsTest.listenToGdt();
        // Submitting the role both reaches the ad log and sends one alive.php report at once.
        YsSdk.getInstance().submitExtraData(role(2));
        // the ad channels take the new role
        assertTrue(AdJobsTest.gdt.toString(), AdJobsTest.gdt.toString().contains("action CREATE_ROLE"));
        Map<String, String> alive = app.await("/user/alive.php", 1);
        assertEquals("r-77", alive.get("role_id"));
        assertEquals("剑客", alive.get("role_name"));
        assertEquals("12", alive.get("role_level"));
        assertEquals("s1", alive.get("server_id"));
        assertEquals(app.user.getUserId(), alive.get("user_id"));
        RoleReporter reporter = RoleReporter.getInstance();
        // Kept so that, after logout, the test can prove this same Timer was cancelled.
        Timer timer = reporter.keepAliveTimer;
        assertNotNull(timer);
        // the heartbeat timer's minute ticks: the fifth sends again
        for (int minute = 1; minute <= 4; minute++) {
            // Four ticks send nothing, because the report repeats only on every fifth tick.
            new KeepAliveTask(reporter).run();
        }
        // The pause gives any asynchronous send time to reach the server before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(1, app.server.calls("/user/alive.php").size());
        new KeepAliveTask(reporter).run();
        app.await("/user/alive.php", 2);
        // the red-packet page (the user center opens on it) and the customer-service page carry the role
        Activity center = Robolectric.buildActivity(YsUserCenterActivity.class).setup().get();
        // Opening the user center loads its web page with the role id in the URL; the
        // customer-service icon then switches the stored URL to a service page that also carries
        // the role.
        assertTrue(YueShengSdk.getInstance().getWeb_url(), YueShengSdk.getInstance().getWeb_url().contains("role_id=r-77"));
        center.findViewById(id(center, "ys_img_customer_user_center_frg")).performClick();
        String service = YueShengSdk.getInstance().getWeb_url();
        assertTrue(service, service.startsWith("https://gw-gs.sdkhost.example/kf/serviceapp_pwd.html?") && service.contains("role_id=r-77"));
        // logout stops the timer
        YsSdk.getInstance().logout();
        assertEquals("logout", app.events.get(app.events.size() - 1));
        // Logout drops the reporter's timer reference; scheduling on a cancelled java.util.Timer
        // throws IllegalStateException, which proves the timer was cancelled.
        assertNull(reporter.keepAliveTimer);
        try {
            timer.schedule(new KeepAliveTask(reporter), 1);
            throw new AssertionError("timer still running");
        } catch (IllegalStateException cancelled) {
            // as expected
        }
    }

    @org.junit.After
    public void stopListening() {
        // Detaches AdJobsTest.GDT_LOG from that logger after every test. For tests that never
        // attached it, java.util.logging's removeHandler does nothing.
        java.util.logging.Logger.getLogger("GDTAction").removeHandler(AdJobsTest.GDT_LOG);
    }

    @Test
    public void exitAsksThenConfirmTellsGameAndCancelCloses() {
        app.init();
        YsSdk.getInstance().exit();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancel closes the dialog with no exit callback; confirming a second dialog then delivers
        // exit as the next event.
        ask.findViewById(id(app.game, "ys_btn_cancel_exit_lay")).performClick();
        assertFalse(ask.isShowing());
        assertFalse(app.events.contains("exit"));
        int seen = app.events.size();
        YsSdk.getInstance().exit();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(id(app.game, "ys_btn_sure_exit_frg")).performClick();
        assertFalse(again.isShowing());
        assertEquals("exit", app.next(seen));
    }

    /** A minor's play time from the login answer runs down (5 s ticks); at its end the tip shows indulge_tips, then the game exits. */
    @Test
    public void minorsPlayTimeEndsInTipThenExit() throws Exception {
        app.registerOnServer("minor01", "secret123");
        // The account is registered on the fake server and settled with false and a phone, and the
        // login answer then grants a play time of 3600 s.
        app.settle("minor01", false, "13900000001");
        Activity login = app.openLogin();
        int seen = app.events.size();
        app.submitLogin(login, "minor01", "secret123");
        assertTrue(app.next(seen).startsWith("loginSuccess"));
        assertEquals(3600, AddictionTimer.remainingSeconds);
        assertNotNull(AddictionTimer.timer);
        // the timer's ticks, run here: the one that reaches 0 ends play
        AddictionTimer.remainingSeconds = 10;
        // With 10 s left and 5 s ticks, the first tick leaves 5 s and keeps the timer, and the
        // second reaches 0 and clears it.
        new AddictionTimerTask().run();
        assertNotNull(AddictionTimer.timer);
        new AddictionTimerTask().run();
        assertNull(AddictionTimer.timer);
        // Idling runs the tip that the last tick posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("您是未成年用户，今日游戏时间已用完，请注意休息。",
                ((TextView) tip.findViewById(id(app.game, "ys_tv_content_tip_frg"))).getText().toString());
        seen = app.events.size();
        // Five seconds after the tip appears, the game gets exit and the tip is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("exit", app.next(seen));
        assertFalse(tip.isShowing());
    }

    /** The game's own countdown: YsSdk.startAntiAddiction kicks 30 s before the end with a toast and a logout. */
    @Test
    public void startAntiAddictionKicksWithToastAndLogout() throws Exception {
        app.login("player8", "secret123");
        // With 35 s left, the first tick comes 5 s in, leaving 30 s, which is the kick point, so
        // that first tick logs the player out.
        int seen = app.events.size();
        // 35 s left: the kick timer's first tick, 5 s in on its own thread, kicks
        YsSdk.getInstance().startAntiAddiction(35);
        assertEquals("logout", app.next(seen));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one logout arrives even after idling, and the current uid is cleared to empty.
        assertEquals("[logout]", app.events.subList(seen, app.events.size()).toString());
        assertEquals("您当天的游戏时间已超出防沉迷的规定时间，请注意休息。", ShadowToast.getTextOfLatestToast());
        assertEquals("", YsSdk.getInstance().getCurrentUid());
    }

    /** A countdown the player logs out of doesn't kick whoever plays next. */
    @Test
    public void logoutEndsThePlayTimeCountdown() throws Exception {
        app.login("player9", "secret123");
        YsSdk.getInstance().startAntiAddiction(35);
        int seen = app.events.size();
        YsSdk.getInstance().logout();
        assertEquals("logout", app.next(seen));
        // past the countdown's first tick, 5 s in
        Thread.sleep(6000);
        // After sleeping past the countdown's first tick, only the one logout from the player is
        // seen, so the ended countdown sent no second logout.
        assertEquals("[logout]", app.events.subList(seen, app.events.size()).toString());
    }
}
