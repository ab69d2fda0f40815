/*
 * Walks the user center's screens as a player would, against the server run by GameHarness. Each
 * screen is a fragment tagged with its numeric type, for example 13 for Mine. Helpers wait for a
 * type, then look the fragment up by that tag. Each test logs in a fresh account and waits for the
 * red-dot counts. It then opens the center as the floating icon does, taps through rows, and polls
 * the server's recorded calls or a view until the expected state arrives.
 */
package com.ys.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.sdk.GameHarness;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.param.RedDotBean;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.ui.fragment.GiftFragment;
import com.ys.sdk.ui.fragment.MessageFragment;
import com.ys.sdk.ui.fragment.RecordFragment;
import com.ys.sdk.ui.fragment.VouchersFragment;
import com.ys.sdk.ui.activity.YsUserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    // ------------------------------------------------------------------ helpers

    /** Logs in as a settled player (phone bound, notices read) and waits for the red-dot counts. */
    private UserInfo login(String name) throws Exception {
        // Waiting in counted for the red-dot counts keeps later reads of RedDotBean from seeing
        // null.
        app.login(name, "secret123");
        return counted();
    }

    /**
     * Logs in an account with no phone and unread notices: the chain's bind-phone (8) and notice
     * (23) screens are each left with the back key.
     */
    private UserInfo loginUnsettled(String name) throws Exception {
        // The account is registered and verified on the server directly, but the login goes
        // through the login screen so the chain's extra screens appear.
        app.registerOnServer(name, "secret123");
        app.server.setVerified(name, true);
        Activity screen = app.openLogin();
        // Events already recorded are skipped, so next(seen) returns the first event from this
        // login.
        int seen = app.events.size();
        app.submitLogin(screen, name, "secret123");
        // Bind-phone comes before the notice screen; each is waited for, then dismissed with Back.
        for (int type : new int[]{8, 23}) {
            GameHarness.waitScreen(screen, type);
            GameHarness.pressBack(screen);
        }
        assertTrue(app.next(seen).startsWith("loginSuccess"));
        return counted();
    }

    private UserInfo counted() {
        app.waitFor("the red-dot counts", new Callable<RedDotBean>() {
            @Override
            public RedDotBean call() {
                // Null until the counts arrive, which keeps waitFor polling.
                return YueShengSdk.getInstance().getRedDotBean();
            }
        });
        return YueShengSdk.getInstance().getUserInfo();
    }

    /** The user center as the floating icon opens it (no ViewType). */
    private Activity center() {
        // showUserCenter starts the activity from the game; building it from that intent gives the
        // center the same extras.
        YueShengSdk.getInstance().showUserCenter();
        Intent intent = shadowOf(app.game).getNextStartedActivity();
        return Robolectric.buildActivity(YsUserCenterActivity.class, intent).setup().get();
    }

    /** The user center's Mine tab, then the row: the screen of that type once shown. */
    @SuppressWarnings("unchecked")
    private static <T> T open(Activity center, String row, int type) {
        // Mine must be shown before its row can be tapped, since the row is part of Mine's view.
        tap(center, "ys_img_mine_user_center_frg");
        GameHarness.waitScreen(center, 13);
        tap(center, row);
        return (T) shown(center, type);
    }

    private static Object shown(Activity center, int type) {
        GameHarness.waitScreen(center, type);
        // Fragments are tagged with their type as a decimal string.
        return center.getFragmentManager().findFragmentByTag("" + type);
    }

    private static void tap(Activity activity, String id) {
        GameHarness.view(activity, id).performClick();
        // Idling after each click runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) GameHarness.view(activity, id)).getText().toString();
    }

    private static void type(Activity activity, String id, String value) {
        ((EditText) GameHarness.view(activity, id)).setText(value);
    }

    private static void waitRows(final ListView list, final int n) {
        GameHarness.waitFor(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getCount includes footer views, so they are subtracted to count data rows only;
                // null keeps the wait going.
                return list.getCount() - list.getFooterViewsCount() == n
                        ? Boolean.TRUE : null;
            }
        });
    }

    private static void waitShown(final View view) {
        GameHarness.waitFor("view shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE ? Boolean.TRUE : null;
            }
        });
    }

    /** Scrolls the list to its last row and lets it come to rest, as a fling would. */
    private static void scrollToEnd(ListView list) throws Exception {
        // The list is measured and laid out at 800×800 so it has rows on screen at its end. The
        // scroll listener, read by reflection, is then told the list came to rest, as at the end
        // of a fling.
        list.setSelection(list.getCount() - 1);
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 800, 800);
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom layout, so its text is read from ys_tv_toast_layout; null when
        // no toast was shown.
        return toast == null ? null : ((TextView) find(toast.getView(), "ys_tv_toast_layout")).getText().toString();
    }

    private static View find(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip is what the copy buttons put there.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void get(String url) throws Exception {
        // Reading the response to the end makes sure the server has handled the request before the
        // test goes on.
        try (InputStream in = new URL(url).openStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void mineShowsTheAccountKeepsAutoLoginAndLogsOut() throws Exception {
        UserInfo user = login("mine01");
        Activity center = center();
        tap(center, "ys_img_mine_user_center_frg");
        GameHarness.waitScreen(center, 13);
        assertEquals("我的", text(center, "ys_tv_title_user_center_frg"));
        assertEquals("mine01", text(center, "ys_tv_name_mine_frg"));
        // The phone is masked as its first 3 digits, ****, then everything from index 7;
        // 13800001234 would show as 138****1234.
        assertEquals(user.userPhone.substring(0, 3) + "****" + user.userPhone.substring(7), text(center, "ys_tv_phone_mine_frg"));
        // Opening Mine fetches the real-name state for the logged-in user.
        assertEquals(user.userId, app.await("/user/auth_message.php", 1).get("user_id"));
        // the stand-in's counts: notices all read, 2 gifts and 22 vouchers unclaimed
        assertEquals(View.GONE, GameHarness.view(center, "ys_tv_red_dot_message_mine_frg").getVisibility());
        assertEquals("2", text(center, "ys_tv_red_dot_gift_mine_frg"));
        assertEquals("22", text(center, "ys_tv_red_dot_vouchers_mine_frg"));

        // Tapping the auto-login row stores the setting that SdkHelper.isAutoLogin reads.
        tap(center, "ys_ly_auto_login_mine_frg");
        assertTrue("kept for the next login", SdkHelper.isAutoLogin(center));

        // Events already recorded are skipped, so next(seen) returns the first event after this
        // tap.
        int seen = app.events.size();
        tap(center, "ys_btn_logout_mine_frg");
        assertEquals("logout", app.next(seen));
        assertTrue(center.isFinishing());
    }

    @Test
    public void realNameIsSentAndThenShownOnMine() throws Exception {
        login("real01");
        Activity center = center();
        open(center, "ys_ly_real_name_mine_frg", 21);
        // A Latin name is refused with a toast; the Chinese-only check runs before anything is
        // sent.
        type(center, "ys_edit_name_real_name_float_frg", "abc");
        type(center, "ys_edit_id_real_name_float_frg", "110101199001011234");
        tap(center, "ys_btn_sure_real_name_float_frg");
        assertEquals("只能输入汉字", toast());
        type(center, "ys_edit_name_real_name_float_frg", "张三");
        tap(center, "ys_btn_sure_real_name_float_frg");
        assertEquals("张三", app.await("/user/id_auth.php", 1).get("real_name"));
        waitShown(GameHarness.view(center, "ys_ly_tip_real_name_float_frg"));
        assertEquals("实名认证成功", text(center, "ys_tv_tip_real_name_float_frg"));

        tap(center, "ys_img_return_user_center_frg");
        GameHarness.waitScreen(center, 13);
        // Going back to Mine fetches the real-name state a second time, and the name then shows
        // masked, 张三 becoming 张*.
        app.await("/user/auth_message.php", 2);
        assertEquals("张*", app.waitFor("the real name", new Callable<String>() {
            @Override
            public String call() {
                String shown = text(center, "ys_tv_real_name_mine_frg");
                return shown.isEmpty() ? null : shown;
            }
        }));
        tap(center, "ys_ly_real_name_mine_frg");
        // Once verified, the real-name row no longer opens screen 21.
        assertEquals("verified: the row stays on Mine", 13, GameHarness.screenType(center));
    }

    @Test
    public void messagesPageOnAndReadingOneReportsItOnce() throws Exception {
        loginUnsettled("message01");
        // The unread count before reading, used to check that it drops by exactly one.
        int unread = YueShengSdk.getInstance().getRedDotBean().noticeNum;
        Activity center = center();
        MessageFragment messages = open(center, "ys_ly_message_mine_frg", 15);
        // Page 1 fills 20 rows; scrolling to the end asks for page 2, bringing the list to 22.
        waitRows(messages.messageList, 20);
        scrollToEnd(messages.messageList);
        assertEquals("2", app.await("/notice/get_notice_list.php", 2).get("page"));
        waitRows(messages.messageList, 22);
        assertEquals("page 2 goes below page 1", "停服维护公告", messages.adapter.notices.get(0).title);

        // getView builds row 1 afresh; clicking it reports notice id 2 as read.
        View row = messages.adapter.getView(1, null, messages.messageList);
        row.performClick();
        assertEquals("2", app.await("/notice/read_notice.php", 1).get("id"));
        app.waitFor("the count lowered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YueShengSdk.getInstance().getRedDotBean().noticeNum == unread - 1 ? Boolean.TRUE : null;
            }
        });
        // Clicking the same notice again sends nothing more.
        messages.adapter.getView(1, null, messages.messageList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reported once", 1, app.server.calls("/notice/read_notice.php").size());
    }

    @Test
    public void orderRecordsPageOnCopyAndSwitchTabs() throws Exception {
        UserInfo user = login("order01");
        // Eleven orders g1 to g11 are created directly on the server; with 10 rows per page the
        // second page holds the last one.
        for (int i = 1; i <= 11; i++) {
            get("https://gw-gs.sdkhost.example/pay/add_order.php?app_order_id=g" + i + "&money=6&user_id=" + user.userId);
        }
        Activity center = center();
        RecordFragment records = open(center, "ys_ly_order_mine_frg", 16);
        // The first tab asks with order_type 0.
        assertEquals("0", app.await("/user/get_order.php", 1).get("order_type"));
        waitRows(records.listView, 10);
        scrollToEnd(records.listView);
        assertEquals("2", app.await("/user/get_order.php", 2).get("page"));
        waitRows(records.listView, 11);

        View row = records.adapter.getView(0, null, records.listView);
        // The copy button of row 0 puts the server's order id for g1 on the clipboard.
        find(row, "ys_img_copy_order_item").performClick();
        assertEquals(app.server.orderId("g1"), clipboard());

        // Switching to the recharge tab asks with order_type 2 and starts again at page 1.
        tap(center, "ys_tv_recharge_order_frg");
        Map<String, String> recharge = app.await("/user/get_order.php", 3);
        assertEquals("2", recharge.get("order_type"));
        assertEquals("the other tab starts at page 1", "1", recharge.get("page"));
    }

    @Test
    public void giftClaimShowsTheCodeToCopy() throws Exception {
        login("gift01");
        // The gift count before claiming, used to check that it drops by one.
        int gifts = YueShengSdk.getInstance().getRedDotBean().giftNum;
        Activity center = center();
        GiftFragment gift = open(center, "ys_ly_gift_mine_frg", 18);
        waitRows(gift.giftList, 2);
        // Clicking the first gift asks the server for the code of gift id 1 and opens the detail.
        gift.giftList.performItemClick(gift.adapter.getView(0, null, gift.giftList), 0, 0);
        assertEquals("1", app.await("/gift/get_gift_code.php", 1).get("id"));
        waitShown(gift.detailLayout);
        String code = text(center, "ys_tv_code_gift_detail");
        assertTrue(code, code.startsWith("NEW"));
        assertEquals("礼包将于2026-12-31过期，请尽快使用", text(center, "ys_tv_tip_gift_detail"));
        assertEquals(gifts - 1, YueShengSdk.getInstance().getRedDotBean().giftNum);

        // Copying puts the code on the clipboard and closes the detail.
        tap(center, "ys_btn_copy_gift_detail");
        assertEquals(code, clipboard());
        assertEquals(View.GONE, gift.detailLayout.getVisibility());
    }

    @Test
    public void vouchersPageOnClaimAndSwitchTabs() throws Exception {
        login("coupon01");
        // The voucher count before claiming, used to check that it drops by one.
        int coupons = YueShengSdk.getInstance().getRedDotBean().couponNum;
        Activity center = center();
        VouchersFragment vouchers = open(center, "ys_ly_vouchers_mine_frg", 26);
        waitRows(vouchers.voucherList, 20);
        scrollToEnd(vouchers.voucherList);
        assertEquals("2", app.await("/coupon/new_coupon_list.php", 2).get("page"));
        waitRows(vouchers.voucherList, 22);

        View row = vouchers.adapter.getView(0, null, vouchers.voucherList);
        // Claiming voucher 1 makes the list reload from page 1, after which row 0 has state 2.
        find(row, "ys_btn_vouchers_item").performClick();
        assertEquals("1", app.await("/coupon/new_get_coupon.php", 1).get("id"));
        assertEquals("claimed: the list starts again", "1", app.await("/coupon/new_coupon_list.php", 3).get("page"));
        waitRows(vouchers.voucherList, 20);
        assertEquals(2, vouchers.adapter.vouchers.get(0).state);
        assertEquals(coupons - 1, YueShengSdk.getInstance().getRedDotBean().couponNum);
        // a row recycled from a claimable voucher: its 待使用 button no longer claims that one
        TextView claimed = (TextView) find(vouchers.adapter.getView(0, vouchers.adapter.getView(1, null, vouchers.voucherList), vouchers.voucherList), "ys_btn_vouchers_item");
        assertEquals("待使用", claimed.getText().toString());
        assertFalse(claimed.performClick());

        // The used tab asks with type 2; with no rows, the no-data view is shown.
        tap(center, "ys_rb_used_vouchers_frg");
        assertEquals("2", app.await("/coupon/new_coupon_list.php", 4).get("type"));
        waitShown(GameHarness.view(center, "ys_ly_no_data_vouchers_frg"));
    }

    @Test
    public void passwordChangesByPhoneCode() throws Exception {
        UserInfo user = login("passwd01");
        Activity center = center();
        open(center, "ys_ly_change_pwd_mine_frg", 22);
        assertEquals("修改密码", text(center, "ys_tv_title_user_center_frg"));
        // With a phone bound, the code is sent to that phone with type reset_passwd.
        tap(center, "ys_tv_req_code_ly");
        Map<String, String> code = app.await("/user/send_code.php", 1);
        assertEquals("reset_passwd", code.get("type"));
        assertEquals(user.userPhone, code.get("phone"));
        // smsCode gives the code the server issued for that phone.
        type(center, "ys_edt_code_reset_pwd_frg", app.server.smsCode(user.userPhone));
        type(center, "ys_edt_pwd_reset_pwd_frg", "newpass456");
        type(center, "ys_edt_pwd2_reset_pwd_frg", "newpass456");
        tap(center, "ys_btn_submit_reset_pwd_frg");
        Map<String, String> update = app.await("/user/update.php", 1);
        assertEquals("reset_passwd", update.get("type"));
        // The new password travels as md5(new password + PASSWORD_SALT).
        assertEquals(SdkHelper.md5("newpass456" + SdkHelper.PASSWORD_SALT), update.get("data"));
        waitShown(GameHarness.view(center, "ys_ly_tip_reset_pwd_frg"));
        assertEquals("修改密码成功", text(center, "ys_tv_tip_reset_pwd_frg"));
    }

    @Test
    public void passwordChangesByOldOneWhenNoPhoneIsBound() throws Exception {
        loginUnsettled("passwd02");
        Activity center = center();
        open(center, "ys_ly_change_pwd_mine_frg", 22);
        // Without a bound phone the phone section is hidden and the old password is asked for
        // instead.
        assertEquals(View.GONE, GameHarness.view(center, "ys_ly_phone_reset_pwd_frg").getVisibility());
        type(center, "ys_edt_old_pwd_reset_pwd_frg", "secret123");
        type(center, "ys_edt_pwd_reset_pwd_frg", "newpass456");
        type(center, "ys_edt_pwd2_reset_pwd_frg", "newpass789");
        tap(center, "ys_btn_submit_reset_pwd_frg");
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        // A mismatched confirmation stops at a toast and sends no update.
        assertTrue(app.server.calls("/user/update.php").isEmpty());

        type(center, "ys_edt_pwd2_reset_pwd_frg", "newpass456");
        tap(center, "ys_btn_submit_reset_pwd_frg");
        Map<String, String> update = app.await("/user/update.php", 1);
        // The old-password path updates with type passwd and the account name.
        assertEquals("passwd", update.get("type"));
        assertEquals("passwd02", update.get("name"));
        waitShown(GameHarness.view(center, "ys_ly_tip_reset_pwd_frg"));
        assertEquals("修改密码成功", text(center, "ys_tv_tip_reset_pwd_frg"));
    }

    @Test
    public void phoneUnbindsAndBindsWithTheServersCodeTypes() throws Exception {
        UserInfo user = login("phone01");
        String old = user.userPhone;
        Activity center = center();
        open(center, "ys_ly_bing_phone_mine_frg", 20);
        assertEquals("解绑手机", text(center, "ys_tv_title_user_center_frg"));
        tap(center, "ys_tv_req_code_ly");
        // With a phone bound, the screen unbinds: the code type is unbind_phone.
        assertEquals("unbind_phone", app.await("/user/send_code.php", 1).get("type"));
        type(center, "ys_edt_code_relevancy_phone_frg", app.server.smsCode(old));
        tap(center, "ys_btn_relevancy_phone_frg");
        // The unbind update carries the old number.
        assertEquals(old, app.await("/user/update.php", 1).get("data"));
        waitShown(GameHarness.view(center, "ys_ly_tip_relevancy_phone_frg"));
        assertEquals("解绑成功", text(center, "ys_tv_tip_relevancy_phone_frg"));
        // The logged-in UserInfo object itself is updated.
        assertEquals(0, user.isBindphone);
        // the same screen's view made again now offers to bind
        Fragment screen = center.getFragmentManager().findFragmentByTag("20");
        // Detaching and reattaching rebuilds the view of the same fragment; commitNow applies each
        // step at once.
        center.getFragmentManager().beginTransaction().detach(screen).commitNow();
        center.getFragmentManager().beginTransaction().attach(screen).commitNow();
        assertEquals("绑定", text(center, "ys_btn_relevancy_phone_frg"));
        type(center, "ys_edt_phone_relevancy_phone_frg", "13700001111");
        tap(center, "ys_tv_req_code_ly");
        assertEquals("bindphone", app.await("/user/send_code.php", 2).get("type"));

        tap(center, "ys_img_return_user_center_frg");
        // Opened again from Mine, the screen is titled for binding.
        tap(center, "ys_ly_bing_phone_mine_frg");
        shown(center, 20);
        assertEquals("绑定手机", text(center, "ys_tv_title_user_center_frg"));
        type(center, "ys_edt_phone_relevancy_phone_frg", "13700001111");
        tap(center, "ys_tv_req_code_ly");
        assertEquals("bindphone", app.await("/user/send_code.php", 3).get("type"));
        type(center, "ys_edt_code_relevancy_phone_frg", app.server.smsCode("13700001111"));
        tap(center, "ys_btn_relevancy_phone_frg");
        assertEquals("bindphone", app.await("/user/update.php", 2).get("type"));
        waitShown(GameHarness.view(center, "ys_ly_tip_relevancy_phone_frg"));
        assertEquals("绑定成功", text(center, "ys_tv_tip_relevancy_phone_frg"));
        // Binding stores the new number in the logged-in UserInfo.
        assertEquals("13700001111", user.userPhone);
    }

    @Test
    public void webTabsLoadTheirSignedPages() throws Exception {
        UserInfo user = login("webtab01");
        Activity center = center();
        // the stand-in's init answer has the activity open: the red-packet tab comes first
        shown(center, 24);
        assertEquals("红包", text(center, "ys_tv_title_user_center_frg"));
        // The web view's last loaded URL must be the red-packet page for this user, with a sign
        // parameter.
        String page = shadowOf((WebView) GameHarness.view(center, "ys_web_customer_web_frg")).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://hb-gs.sdkhost.example/index/index?") && page.contains("user_id=" + user.userId)
                && page.contains("&sign="));

        // The customer-service tab loads its own signed page into the same web view id.
        tap(center, "ys_img_customer_user_center_frg");
        shown(center, 17);
        page = shadowOf((WebView) GameHarness.view(center, "ys_web_customer_web_frg")).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://gw-gs.sdkhost.example/kf/serviceapp_pwd.html?") && page.contains("user_id=" + user.userId)
                && page.contains("&sign="));
        tap(center, "ys_img_return_user_center_frg");
        // Return on a web tab closes the center instead of going to Mine.
        assertTrue("return on a web tab closes the user center", center.isFinishing());
    }

    @Test
    public void returnAndBackGoWhereTheTableSays() throws Exception {
        login("back01");
        Activity center = center();
        open(center, "ys_ly_gift_mine_frg", 18);
        tap(center, "ys_img_return_user_center_frg");
        // Return from the gift screen goes back to Mine.
        assertEquals("gifts return to Mine", 13, GameHarness.screenType(center));
        tap(center, "ys_ly_message_mine_frg");
        shown(center, 15);
        GameHarness.pressBack(center);
        assertEquals("the back key returns to the screen before", 13, GameHarness.screenType(center));
        tap(center, "ys_ly_change_pwd_mine_frg");
        shown(center, 22);
        // From the password screen, the bind link opens the phone screen; return from there goes
        // to Mine, not to the password screen.
        tap(center, "ys_tv_bing_reset_pwd_frg");
        shown(center, 20);
        tap(center, "ys_img_return_user_center_frg");
        assertEquals("phone opened from the password screen returns to Mine", 13, GameHarness.screenType(center));
        assertFalse(center.isFinishing());
        // Return on Mine itself closes the center.
        tap(center, "ys_img_return_user_center_frg");
        assertTrue("return on Mine closes the user center", center.isFinishing());
    }
}
