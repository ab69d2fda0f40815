/*
 * Robolectric tests that drive the screens that follow a password login, using the GameHarness
 * rule: they register an account on the harness server, open the login activity, submit
 * credentials, and then move screen by screen, waiting on a screen number and filling or clicking
 * views found by resource name. Each test reads app.events.size() before the step under test, so
 * app.next(seen) returns only an event raised after it. Server requests are checked through
 * app.await and app.server.calls, and the countdown through the static fields of AddictionTimer.
 */
package com.ys.sdk.login;

import static com.ys.sdk.GameHarness.view;
import static com.ys.sdk.GameHarness.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ys.sdk.GameHarness;
import com.ys.sdk.ui.fragment.NoticeFragment;
import com.ys.sdk.util.AddictionTimer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginChainTest {

    @Rule
    public final GameHarness app = new GameHarness();

    @Test
    public void newUserPassesRealNameBindPhoneAndNoticesBeforeGameHears() throws Exception {
        String uid = app.registerOnServer("player1", "secret123");
        Activity screen = app.openLogin();
        // The events list already holds entries from start-up, such as initSuccess, so the index
        // is taken before submitting and the final check reads the first event after it.
        int seen = app.events.size();
        app.submitLogin(screen, "player1", "secret123");
        // With no settle call on the account, the login does not reach the game but stops on
        // screen 10, the real-name form.
        waitScreen(screen, 10);
        ((EditText) view(screen, "ys_edit_name_real_name_frg")).setText("张三");
        ((EditText) view(screen, "ys_edit_id_real_name_frg")).setText("110101199001011234");
        view(screen, "ys_btn_sure_real_name_frg").performClick();
        // The id_auth request carries the uid that registerOnServer returned for this account.
        assertEquals(uid, app.await("/user/id_auth.php", 1).get("user_id"));
        waitScreen(screen, 8);
        ((EditText) view(screen, "ys_edt_phone_bing_phone_frg")).setText("13912345678");
        view(screen, "ys_tv_req_code_ly").performClick();
        app.await("/user/send_code.php", 1);
        ((EditText) view(screen, "ys_edt_code_bing_phone_frg")).setText(app.server.smsCode("13912345678"));
        view(screen, "ys_btn_bing_phone_frg").performClick();
        assertEquals("bindphone", app.await("/user/update.php", 1).get("type"));
        // After binding the phone the chain moves on to screen 23, the notice list, which is
        // filled from get_popup_notice.
        waitScreen(screen, 23);
        app.await("/notice/get_popup_notice.php", 1);
        // tapping a notice unfolds it and reports it read, once
        NoticeFragment notices = (NoticeFragment) screen.getFragmentManager().findFragmentByTag("23");
        ListView list = (ListView) view(screen, "ys_lv_notice_frg");
        // The lambda yields null while the adapter is empty, so waitFor keeps polling until
        // notices have arrived.
        app.waitFor("the notices", () -> list.getAdapter().getCount() > 0 ? true : null);
        // populateItems lays out the list's child views, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        assertTrue(notices.noticeAdapter.notices.get(0).showDetail);
        assertEquals("1", app.await("/notice/read_notice.php", 1).get("id"));
        // The test waits for the read status to come back before the second tap, so the second tap
        // meets a notice already marked read and only folds it.
        app.waitFor("the read report", () -> notices.noticeAdapter.notices.get(0).status == 1 ? true : null);
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        assertFalse(notices.noticeAdapter.notices.get(0).showDetail);
        view(screen, "ys_img_close_notice_frg").performClick();
        // Closing the notice screen is the step that raises loginSuccess, so the game hears
        // nothing earlier in the chain.
        assertEquals("loginSuccess:" + uid, app.next(seen));
        // Two taps on the same notice still give one read report, because the second tap comes
        // after the status is 1.
        assertEquals(1, app.server.calls("/notice/read_notice.php").size());
        // This account is not marked unverified, so no addiction countdown is started.
        assertNull(AddictionTimer.timer);
    }

    @Test
    public void realNameChecksNameAndIdBeforeAsking() throws Exception {
        app.registerOnServer("player1", "secret123");
        Activity screen = app.openLogin();
        app.submitLogin(screen, "player1", "secret123");
        waitScreen(screen, 10);
        // Each row holds a name, an ID number and the toast expected: an empty name, a name in
        // Latin letters, and an ID of 17 characters where 18 are needed.
        String[][] rows = {{"", "110101199001011234", "姓名不能为空"}, {"Zhang", "110101199001011234", "只能输入汉字"},
                {"张三", "11010119900101123", "身份证号必须是18位"}};
        for (String[] row : rows) {
            ((EditText) view(screen, "ys_edit_name_real_name_frg")).setText(row[0]);
            ((EditText) view(screen, "ys_edit_id_real_name_frg")).setText(row[1]);
            view(screen, "ys_btn_sure_real_name_frg").performClick();
            assertEquals(row[2], GameHarness.toast());
        }
        // The checks run on the device, so none of the three bad rows sends an id_auth request.
        assertTrue(app.server.calls("/user/id_auth.php").isEmpty());
        // its close gives up the login: back to account login
        view(screen, "ys_img_close_head").performClick();
        waitScreen(screen, 2);
    }

    @Test
    public void closingBindPhoneSkipsItAndAMinorGetsTheCountdown() throws Exception {
        String uid = app.registerOnServer("player1", "secret123");
        // An unverified account with its notices already read goes from login straight to screen
        // 8, and no notice screen follows the close.
        app.server.setVerified("player1", false);
        app.server.setNoticesRead("player1");
        Activity screen = app.openLogin();
        int seen = app.events.size();
        app.submitLogin(screen, "player1", "secret123");
        waitScreen(screen, 8);
        view(screen, "ys_img_close_head").performClick();
        // Closing bind phone still finishes the login, and no update request is sent for it.
        assertEquals("loginSuccess:" + uid, app.next(seen));
        assertTrue(app.server.calls("/user/update.php").isEmpty());
        assertNotNull(AddictionTimer.timer);
        // Right after login the minor's countdown starts at 3600 seconds.
        assertEquals(3600, AddictionTimer.remainingSeconds);
    }
}
