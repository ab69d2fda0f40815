/*
 * Exercises the payment path end to end under Robolectric. The game's pay call starts a YsActivity
 * showing PayFragment, and the player picks pay types and vouchers. The Pay button then swaps in a
 * WebFragment, whose URL is fetched against the harness's fake server and whose signature is
 * checked. Helpers read views by resource name, fetch URLs so the fake server records their
 * parameters, and read order rows straight from DbHolder's table. The order-check tests advance
 * the OrderChecker looper's clock and watch its queue for message 100, then inspect order status
 * and the ad report calls.
 */
package com.ys.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ys.sdk.GameHarness;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.order.DbHolder;
import com.ys.sdk.order.OrderChecker;
import com.ys.sdk.ui.activity.YsActivity;
import com.ys.sdk.ui.fragment.PayFragment;
import com.ys.sdk.ui.fragment.WebFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** Issue 7: the game's pay call through the pay screen to the pay page, and the order checks after it. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    /**
     * Builds a fixed order whose id is also folded into the extension, so the pay page's app_data
     * can be traced back to it. The amount of 6 drives the screen's price and the voucher
     * arithmetic.
     */
    static PaymentInfo payment(String orderId) {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r-77");
        role.setRoleName("剑客");
        role.setRoleLevel(12);
        role.setServerId("s1");
        role.setSeverName("一区");
        PaymentInfo payment = new PaymentInfo();
        payment.setOrderId(orderId);
        payment.setAmount(6);
        payment.setProductId("gem60");
        payment.setProductName("60元宝");
        payment.setProductDesc("60元宝");
        payment.setExtension("ext-" + orderId);
        payment.setRoleInfo(role);
        return payment;
    }

    /** The screen the game's activity started, built as Android would. */
    private Activity nextScreen() {
        // Polls until the game activity's shadow reports a started intent; getNextStartedActivity
        // consumes it, so each started screen is seen once.
        Intent intent = app.waitFor("a screen", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app.game).getNextStartedActivity();
            }
        });
        // Only an intent aimed at YsActivity is accepted, and setup() takes the built activity
        // through create, start and resume.
        assertEquals(YsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YsActivity.class, intent).setup().get();
    }

    private static Object fragment(Activity screen) {
        // Idling the main looper first lets pending fragment transactions commit, so the
        // ys_fl_base container holds the fragment the last click switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getFragmentManager().findFragmentById(screen.getResources().getIdentifier("ys_fl_base", "id", screen.getPackageName()));
    }

    private static String text(Activity screen, String idName) {
        return ((TextView) GameHarness.view(screen, idName)).getText().toString();
    }

    /**
     * Does the same lookup against any view tree, for the toast and popup views that sit outside
     * the activity.
     */
    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()))).getText().toString();
    }

    private static void tapRow(final PayFragment pay, int position) {
        // Clicks the row with no view and the position as its id, then idles so the adapter's
        // updates run before the next check.
        pay.payListView.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the web screen's URL as its WebView would, and returns what the server was sent. */
    private Map<String, String> loadPayPage(Activity screen) throws Exception {
        WebFragment web = (WebFragment) fragment(screen);
        // The shadow's last loaded URL is read and fetched by hand, so the fake server records the
        // parameters the page would send.
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://gw-gs.sdkhost.example/pay/open.php?"));
        try (InputStream in = new URL(url).openStream()) {
            // Reading to the end of the stream ensures the request has completed before its calls
            // are inspected.
            while (in.read() >= 0) {
            }
        }
        List<Map<String, String>> calls = app.server.calls("/pay/open.php");
        // The newest open.php call is the one this page load made.
        Map<String, String> sent = calls.get(calls.size() - 1);
        // signed: md5 of the values in key order and the app key
        StringBuilder values = new StringBuilder();
        // The TreeMap orders keys alphabetically, and the sign field itself is skipped. For
        // example, keys a=1, b=2 and sign give md5 of "12" followed by the app key.
        for (Map.Entry<String, String> e : new TreeMap<>(sent).entrySet()) {
            if (!e.getKey().equals("sign")) {
                values.append(e.getValue());
            }
        }
        assertEquals(SdkHelper.md5(values + "ys_demo_app_key"), sent.get("sign"));
        return sent;
    }

    private static int orderStatus(String orderId) {
        // Returns 0 when the order has no row; the statuses the tests expect are 1, 1000 and -1.
        Cursor c = DbHolder.database.rawQuery("select status from tab_order where order_id = ?", new String[]{orderId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Fetches a fake-server URL only for its effect there, such as granting a voucher.
     */
    private void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    @Test
    public void payOpensPayScreenThenSignedPayPageAndSavesOrder() throws Exception {
        app.login("payer1", "secret123");
        // The balance of 500 and the coupon grant set up the coin row and the voucher summary that
        // the pay screen loads later.
        app.server.setPlatformCurrency("payer1", 500);
        get("https://gw-gs.sdkhost.example/coupon/new_get_coupon.php?id=1&user_id=" + app.user.getUserId());
        YsSdk.getInstance().pay(payment("cp-pay-1"));
        Activity screen = nextScreen();
        final PayFragment pay = (PayFragment) fragment(screen);
        assertEquals("充值账号：payer1", text(screen, "ys_tv_account_pay_frg"));
        assertEquals("充值商品：60元宝", text(screen, "ys_tv_good_name_pay_frg"));
        assertEquals("￥6.0 元", text(screen, "ys_tv_money_pay_frg"));
        // the init answer's pay types; the coin balance and the vouchers come from the server
        assertEquals(4, pay.payAdapter.getCount());
        // Four rows come from the init answer, but the coin row at index 2 only gets its balance
        // text once the server answers, hence the poll.
        app.waitFor("coin balance and vouchers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.payAdapter.items.get(2).desc != null && pay.payAdapter.items.get(2).desc.toString().equals("平台币：500 枚")
                        && "1张可用券".equals(pay.voucherSummary) ? true : null;
            }
        });
        // Alipay is preselected; unticking it leaves no pay type, and Pay only says so
        tapRow(pay, 0);
        // Tapping the preselected first row toggled it off, so Pay only shows the
        // choose-a-pay-type toast.
        GameHarness.view(screen, "ys_btn_pay_frg").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择支付方式", text(ShadowToast.getLatestToast().getView(), "ys_tv_toast_layout"));
        // No open.php call shows that the empty selection stopped before the pay page.
        assertEquals(0, app.server.calls("/pay/open.php").size());
        // WeChat with platform coins
        tapRow(pay, 1);
        tapRow(pay, 2);
        GameHarness.view(screen, "ys_btn_pay_frg").performClick();
        // A valid choice replaces PayFragment in the same container with the web page fragment.
        assertTrue(fragment(screen) instanceof WebFragment);
        assertEquals("微信支付", text(screen, "ys_tv_title_web_frg"));
        Map<String, String> sent = loadPayPage(screen);
        assertEquals("cp-pay-1", sent.get("app_order_id"));
        assertEquals("6", sent.get("pay_type"));
        assertEquals("1", sent.get("use_platform_currency"));
        // No voucher was chosen, so user_coupon_id is sent empty rather than left out.
        assertEquals("", sent.get("user_coupon_id"));
        assertEquals(app.user.getUserId(), sent.get("user_id"));
        assertEquals("r-77", sent.get("role_id"));
        assertEquals("ext-cp-pay-1", sent.get("app_data"));
        // saved as pending, for the order check
        assertEquals(1, orderStatus("cp-pay-1"));
    }

    @Test
    public void payWhenNotLoggedInAsksForLogin() {
        // Only init, with no login, so the payment has no current user.
        app.init();
        YsSdk.getInstance().pay(payment("cp-pay-0"));
        Intent intent = app.waitFor("a screen", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app.game).getNextStartedActivity();
            }
        });
        // the login screens (quick register first: no account on this device), not the pay screen
        assertEquals(25, intent.getIntExtra("ViewType", 0));
        // The refused payment is not kept for after login.
        assertNull(YueShengSdk.getInstance().getPaymentInfo());
    }

    /** The voucher popup selects one, the screen shows its deduction, it can be cleared, and the chosen one goes with the order. */
    @Test
    public void voucherPopupSelectsShowsDeductionAndClears() throws Exception {
        app.login("payer2", "secret123");
        get("https://gw-gs.sdkhost.example/coupon/new_get_coupon.php?id=1&user_id=" + app.user.getUserId());
        YsSdk.getInstance().pay(payment("cp-pay-2"));
        final Activity screen = nextScreen();
        final PayFragment pay = (PayFragment) fragment(screen);
        // Waits for the voucher summary so the popup lists the granted voucher.
        app.waitFor("vouchers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1张可用券".equals(pay.voucherSummary) ? true : null;
            }
        });
        View popup = openVouchers(pay);
        ((ListView) popup.findViewById(id(screen, "ys_lv_select_vouchers_frg"))).performItemClick(null, 0, 0);
        // Selecting row 0 shows the voucher's value in the popup before it is confirmed.
        assertEquals("您已选中代金券，可抵用￥1元", text(popup, "ys_tv_info_select_vouchers_frg"));
        popup.findViewById(id(screen, "ys_btn_sure_select_vouchers_frg")).performClick();
        assertEquals(View.VISIBLE, GameHarness.view(screen, "ys_ly_discount_pay_frg").getVisibility());
        assertEquals("代金券抵扣1.0元", text(screen, "ys_tv_discount_pay_frg"));
        // The price of 6.0 less the 1.0 deduction gives 5.0, and row 3 of the pay list then names
        // the chosen voucher.
        assertEquals("￥5.0 元", text(screen, "ys_tv_money_pay_frg"));
        assertEquals("新人代金券", pay.payAdapter.items.get(3).desc.toString());
        // cleared: no deduction, and the order goes without a voucher
        openVouchers(pay).findViewById(id(screen, "ys_img_close_select_vouchers_frg")).performClick();
        // The close icon clears the choice as well as closing the popup: selectedVoucher becomes
        // null, the deduction row is hidden and the price returns to 6.0.
        assertNull(pay.selectedVoucher);
        assertEquals(View.GONE, GameHarness.view(screen, "ys_ly_discount_pay_frg").getVisibility());
        assertEquals("￥6.0 元", text(screen, "ys_tv_money_pay_frg"));
        // Reselects and pays, so the order is sent with the confirmed voucher.
        popup = openVouchers(pay);
        ((ListView) popup.findViewById(id(screen, "ys_lv_select_vouchers_frg"))).performItemClick(null, 0, 0);
        popup.findViewById(id(screen, "ys_btn_sure_select_vouchers_frg")).performClick();
        GameHarness.view(screen, "ys_btn_pay_frg").performClick();
        // The confirmed voucher travels with the order as user_coupon_id.
        assertEquals("1", loadPayPage(screen).get("user_coupon_id"));
    }

    private static int id(Activity screen, String idName) {
        return screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
    }

    private static View openVouchers(PayFragment pay) {
        // Row 3 is the voucher row; tapping it opens a popup, which Robolectric's application
        // shadow records as the latest popup window.
        tapRow(pay, 3);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** A saved order is asked after 60 s and again each minute while unpaid; paid, it is reported as a purchase and kept as 1000. */
    @Test
    public void savedOrderIsCheckedUntilPaidThenReported() throws Exception {
        app.init();
        // the pay page (open.php) made the order on the server; PayFragment saves it
        get("https://gw-gs.sdkhost.example/pay/open.php?app_order_id=cp-chk-1&money=6&desc=60%E5%85%83%E5%AE%9D&pay_type=5");
        // The open.php fetch above created the order on the fake server the way the pay page
        // would, so later queries can find it and setPaid can mark it.
        final OrderChecker checker = OrderChecker.getInstance();
        // saveOrder stores the order locally as status 1, and the first query follows once its
        // delay has passed.
        checker.saveOrder("cp-chk-1", "60元宝", 6);
        assertEquals(1, orderStatus("cp-chk-1"));
        // Just under a minute in, no query has gone out; the last second reaches the 60 s mark and
        // brings the first query.
        minutes(checker, 59.0 / 60);
        assertEquals(0, app.server.calls("/pay/query_order.php").size());
        minutes(checker, 1.0 / 60);
        assertEquals("cp-chk-1", app.await("/pay/query_order.php", 1).get("app_order_id"));
        // After an unpaid answer the checker queues message 100 again. Waiting for it keeps the
        // clock from moving on before the order thread has scheduled the next check.
        waitRetry(checker);
        minutes(checker, 1);
        app.await("/pay/query_order.php", 2);
        waitRetry(checker);
        // Two unpaid answers produced no purchase report.
        assertEquals(0, reports("pay").size());
        // Marking the order paid on the fake server lets the next query report it paid.
        app.server.setPaid("cp-chk-1");
        // The next minute's query finds the order paid, sets its row to 1000 and sends the
        // reports.
        minutes(checker, 1);
        app.waitFor("status 1000", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderStatus("cp-chk-1") == 1000 ? true : null;
            }
        });
        // the purchase went to both ad channels, and each reported it (type 28)
        List<Map<String, String>> pays = app.waitFor("two pay reports", new Callable<List<Map<String, String>>>() {
            @Override
            public List<Map<String, String>> call() {
                return reports("pay").size() == 2 ? reports("pay") : null;
            }
        });
        // The two reports can arrive in either order, so their platforms are compared as a set;
        // report_data is JSON that holds the order id.
        assertEquals(new HashSet<>(Arrays.asList("TouTiao", "Gdt")), new HashSet<>(Arrays.asList(pays.get(0).get("platform"), pays.get(1).get("platform"))));
        assertEquals("cp-chk-1", new JSONObject(pays.get(0).get("report_data")).getString("orderId"));
        // Once the order is paid nothing more is queued, and another minute sends no query, so the
        // count stays at three.
        assertFalse(checker.handler.hasMessages(100));
        minutes(checker, 1);
        assertEquals(3, app.server.calls("/pay/query_order.php").size());
    }

    /** An answer with ret != 0 stops checking that order and marks it -1. */
    @Test
    public void serverErrorStopsCheckingOrder() {
        // cp-unknown was never opened on the fake server, so its first query gets an error answer;
        // the order is marked -1 and no further check is queued.
        app.init();
        OrderChecker checker = OrderChecker.getInstance();
        checker.saveOrder("cp-unknown", "60元宝", 6);
        minutes(checker, 1);
        app.await("/pay/query_order.php", 1);
        app.waitFor("status -1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderStatus("cp-unknown") == -1 ? true : null;
            }
        });
        assertFalse(checker.handler.hasMessages(100));
    }

    /** Moves Robolectric's clock on, running what the order thread has due. */
    private static void minutes(OrderChecker checker, double minutes) {
        // Converts minutes to milliseconds, truncated to a whole number, so 1 minute is 60000 ms,
        // and advances the checker looper's clock by that much.
        shadowOf(checker.handler.getLooper()).idleFor(Duration.ofMillis((long) (minutes * 60000)));
    }

    private void waitRetry(final OrderChecker checker) {
        app.waitFor("the next check queued", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A message 100 in the checker's queue is taken as the next check being scheduled.
                return checker.handler.hasMessages(100) ? true : null;
            }
        });
    }

    /**
     * Keeps only the ad report calls for one event, in the order the server received them.
     */
    private List<Map<String, String>> reports(String event) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> call : app.server.calls("/report/ad_report.php")) {
            if (event.equals(call.get("event"))) {
                out.add(call);
            }
        }
        return out;
    }
}
