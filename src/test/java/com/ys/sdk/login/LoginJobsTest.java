/*
 * Robolectric tests of the separate jobs the login screens do, each run through the GameHarness
 * rule and its server. Most tests register an account, call settle so that a password login goes
 * straight to the game, open the login activity, and act on views looked up by resource name. The
 * final event is read with app.next from an index taken before the action. Request bodies are read
 * with app.await, and later screens are reached through waitScreen by screen number. Some tests
 * push Robolectric's main looper clock forward to trigger delayed steps, or build activities and
 * content providers by hand.
 */
package com.ys.sdk.login;

import static com.ys.sdk.GameHarness.screenType;
import static com.ys.sdk.GameHarness.view;
import static com.ys.sdk.GameHarness.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.sdk.GameHarness;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.param.AccountInfo;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.ui.fragment.AutoLoginFragment;
import com.ys.sdk.ui.fragment.CustomerFragment;
import com.ys.sdk.ui.fragment.LoginFragment;
import com.ys.sdk.ui.activity.YsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    @Test
    public void accountLoginTellsGameTheServersUser() throws Exception {
        String uid = app.registerOnServer("player1", "secret123");
        // Without settle, the chain tests show a new account stopping at real name; with it, the
        // login below reaches the game at once.
        app.settle("player1");
        Activity screen = app.openLogin();
        int seen = app.events.size();
        app.submitLogin(screen, "player1", "secret123");
        assertEquals("loginSuccess:" + uid, app.next(seen));
        // The session id the harness user holds is the one the server issued for this account.
        assertEquals(app.server.sessionId("player1"), app.user.getSessionId());
        assertEquals(uid, YsSdk.getInstance().getCurrentUid());
        // The login activity finishes itself once the game has been told.
        assertTrue(screen.isFinishing());
        AccountInfo saved = AccountDb.getInstance(screen).getFirstAccount();
        assertEquals("player1", saved.userName);
        assertEquals("secret123", saved.password);
        assertEquals(uid, saved.userId);
        // with the storage permission granted, the saved password still stays in the app's own files
        String db = AccountDb.getInstance(screen).db.getReadableDatabase().getPath();
        // The path is also the assertion message, so a failure shows where the database actually
        // lives.
        assertTrue(db, db.startsWith(screen.getFilesDir().getPath()));
    }

    @Test
    public void wrongPasswordShowsServersMessageAndTellsGameNothing() throws Exception {
        app.registerOnServer("player1", "secret123");
        Activity screen = app.openLogin();
        app.submitLogin(screen, "player1", "wrong1234");
        // The test waits for the login request first, because the toast appears only after the
        // server's reply.
        app.await("/user/login.php", 1);
        app.waitFor("the toast", () -> "密码错误".equals(GameHarness.toast()) ? true : null);
        assertEquals(2, screenType(screen));
        // A failed login adds no event after initSuccess, and the screen stays on account login.
        assertEquals("[initSuccess]", app.events.toString());
    }

    @Test
    public void logoutClearsUidAndNextLoginStartsOverOnSavedAccount() throws Exception {
        app.login("player1", "secret123");
        int seen = app.events.size();
        YsSdk.getInstance().logout();
        assertEquals("logout", app.next(seen));
        // After logout the current uid is an empty string, not null.
        assertEquals("", YsSdk.getInstance().getCurrentUid());
        // a saved account and the Mine switch off: account login (2) with the account filled in
        Activity screen = app.openLogin();
        assertEquals(2, screenType(screen));
        assertEquals("player1", ((EditText) view(screen, "ys_edt_name_login_frg")).getText().toString());
        seen = app.events.size();
        view(screen, "ys_btn_login_login_frg").performClick();
        // The expected uid is the one the only account registered in this test gets.
        assertEquals("loginSuccess:100001", app.next(seen));
    }

    @Test
    public void loginBeforeInitFinishesShowsOverlayInitsThenOpensLogin() throws Exception {
        // the stand-in answers nothing until the game's login is in, so init is still out
        synchronized (app.server) {
            app.startInit();
            // the channel's own login refuses while its init is out
            YueShengSdk.getInstance().login();
            // No event has been raised yet, so next(0) reads the first one: the channel's refusal
            // with its message.
            assertEquals("loginFail:sdk 未初始化", app.next(0));
            // YsSdk's login, unlike the channel's, does not fail while init is running; it waits
            // behind an overlay.
            YsSdk.getInstance().login();
        }
        ShadowWindowManagerImpl windows = Shadow.extract(app.game.getWindowManager());
        // An overlay is counted by the presence of a view with the id ys_btn_login_base; exactly
        // one was added.
        assertEquals(1, overlays(windows));
        // waitFor returns the supplier's first non-null value, here the Intent the game activity
        // started.
        android.content.Intent intent = app.waitFor("the login screen", () -> shadowOf(app.game).getNextStartedActivity());
        // Robolectric records started activities without creating them, so the login screen is
        // built by hand from that intent.
        Activity screen = Robolectric.buildActivity(YsActivity.class, intent).setup().get();
        assertTrue(app.events.contains("initSuccess"));
        app.registerOnServer("player1", "secret123");
        app.settle("player1");
        int seen = app.events.size();
        app.submitLogin(screen, "player1", "secret123");
        assertEquals("loginSuccess:100001", app.next(seen));
        // The overlay is taken off the window once the login succeeds.
        assertEquals(0, overlays(windows));
        // the refused channel login asked init again; YsSdk.login during init asked nothing more
        assertEquals(2, app.server.calls("/sdk/init.php").size());
    }

    @Test
    public void withoutSavedAccountAndQuickRegisterOffLoginOpensAccountLogin() throws Exception {
        app.server.setQuickRegister(false);
        // With no saved account and quick register switched off, opening login lands on account
        // login, screen 2.
        assertEquals(2, screenType(app.openLogin()));
    }

    @Test
    public void autoLoginWithSavedTokenReachesGameAfterTwoSeconds() throws Exception {
        app.login("player1", "secret123");
        YsSdk.getInstance().logout();
        // This shared preference switches opening login to the auto-login screen, 11, for the
        // saved account.
        SdkHelper.putSharedPreference(app.game, "auto_login", true);
        Activity screen = app.openLogin();
        assertEquals(11, screenType(screen));
        int seen = app.events.size();
        assertEquals("100001", app.await("/user/auto_login.php", 1).get("user_id"));
        app.waitFor("the auto login reply", () -> ((AutoLoginFragment) screen.getFragmentManager().findFragmentByTag("11")).loginResult);
        // Once the reply has been received the game is still not told, because the success is held
        // back on a delay.
        assertEquals(seen, app.events.size());
        // Advancing the main looper's clock by two seconds runs the delayed step that raises
        // loginSuccess.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("loginSuccess:100001", app.next(seen));
    }

    @Test
    public void autoLoginSwitchAccountGoesToAccountLogin() throws Exception {
        app.login("player1", "secret123");
        YsSdk.getInstance().logout();
        SdkHelper.putSharedPreference(app.game, "auto_login", true);
        Activity screen = app.openLogin();
        int seen = app.events.size();
        view(screen, "ys_ly_switch_auto_login").performClick();
        // Switching account is tapped before the auto-login reply arrives and moves to account
        // login at once.
        waitScreen(screen, 2);
        app.await("/user/auto_login.php", 1);
        // Three seconds covers the two-second delay, yet the screen stays on 2 and the game gets
        // no event, so the late result is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, screenType(screen));
        assertEquals(seen, app.events.size());
    }

    @Test
    public void savedAccountsDropDownListsNewestFirstFillsAndDeletes() throws Exception {
        app.login("player1", "secret123");
        YsSdk.getInstance().logout();
        Thread.sleep(1100); // last_time is kept in seconds
        app.login("player2", "secret456");
        YsSdk.getInstance().logout();
        Activity screen = app.openLogin();
        view(screen, "ys_img_arrow_login_frg").performClick();
        LoginFragment login = (LoginFragment) screen.getFragmentManager().findFragmentByTag("2");
        // The list sits inside the popup's own content view, so its id is resolved by name and
        // looked up there rather than in the activity.
        ListView list = (ListView) login.accountPopup.getContentView().findViewById(
                screen.getResources().getIdentifier("ys_lv_account_pop_layout", "id", screen.getPackageName()));
        shadowOf(list).populateItems();
        // Accounts are listed by last_time, newest first: player2 logged in over a second after
        // player1.
        assertEquals("player2", ((AccountInfo) list.getItemAtPosition(0)).userName);
        assertEquals("player1", ((AccountInfo) list.getItemAtPosition(1)).userName);
        // Tapping a row fills both name and password from the saved account and dismisses the
        // popup.
        list.getChildAt(1).performClick();
        assertEquals("player1", login.nameInput.getText().toString());
        assertEquals("secret123", login.pwdInput.getText().toString());
        assertFalse(login.accountPopup.isShowing());
        view(screen, "ys_img_arrow_login_frg").performClick();
        // After the popup is reopened, the list is looked up again from its content view and laid
        // out afresh.
        list = (ListView) login.accountPopup.getContentView().findViewById(list.getId());
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(screen.getResources().getIdentifier("ys_img_delete_account_item", "id", screen.getPackageName())).performClick();
        // After the delete icon in the row at position 0 is tapped, one entry is left in the
        // adapter and the stored first account is player2.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("player2", AccountDb.getInstance(screen).getFirstAccount().userName);
    }

    @Test
    public void smsCodeLoginReachesGame() throws Exception {
        app.registerOnServer("player1", "secret123");
        // This settle form also binds the phone number to the account, which the SMS login needs.
        app.settle("player1", true, "13912345678");
        Activity screen = app.openLogin();
        view(screen, "ys_tv_login_fast_reg_frg").performClick();
        waitScreen(screen, 2);
        view(screen, "ys_tv_msg_login_frg").performClick();
        waitScreen(screen, 5);
        // The agreement is ticked before asking for a code.
        view(screen, "ys_ly_agreement_layout").performClick();
        ((EditText) view(screen, "ys_edt_phone_msn_login_frg")).setText("13912345678");
        view(screen, "ys_tv_req_code_ly").performClick();
        assertEquals("login", app.await("/user/send_code.php", 1).get("type"));
        ((EditText) view(screen, "ys_edt_code_msn_login_frg")).setText(app.server.smsCode("13912345678"));
        int seen = app.events.size();
        view(screen, "ys_btn_msn_login_frg").performClick();
        assertEquals("loginSuccess:100001", app.next(seen));
        // The code_login request names the account by the phone number, and its uid matches the
        // only registered account.
        assertEquals("13912345678", app.await("/user/code_login.php", 1).get("name"));
    }

    @Test
    public void findPasswordResetsItAndTheAccountLogsInWithTheNewOne() throws Exception {
        String uid = app.registerOnServer("wang_fang1", "oldpass1");
        // The account is given a bound phone so that the reset can be done by phone and code.
        app.settle("wang_fang1", true, "13912345678");
        Activity screen = app.openLogin();
        view(screen, "ys_tv_login_fast_reg_frg").performClick();
        waitScreen(screen, 2);
        view(screen, "ys_tv_forget_login_frg").performClick();
        waitScreen(screen, 6);
        // its 客服 link opens the customer page, whose close comes back
        TextView note = (TextView) view(screen, "ys_tv_note_find_pwd_frg");
        ((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note);
        waitScreen(screen, 7);
        // the page asks for any file, and the user takes a photo with the camera the chooser offers
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        CustomerFragment customer = (CustomerFragment) screen.getFragmentManager().findFragmentByTag("7");
        // A one-slot array holds the chooser's answer, because the lambda can only capture
        // effectively final locals.
        final Uri[][] upload = new Uri[1][];
        shadowOf(customer.webView).getWebChromeClient().onShowFileChooser(customer.webView, value -> upload[0] = value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The page's file request starts a chooser for a result; its first initial intent is the
        // camera, with the output file's Uri in EXTRA_OUTPUT.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A few bytes are written so the photo file exists and is not empty when the result comes
        // back.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Request code 2 with null data stands for a camera result, so the fragment answers with
        // the file it gave the camera.
        customer.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), upload[0][0]);
        view(screen, "ys_img_close_customer_frg").performClick();
        // Closing the customer page returns to screen 6 for the reset.
        waitScreen(screen, 6);
        ((EditText) view(screen, "ys_edt_phone_find_pwd_frg")).setText("13912345678");
        view(screen, "ys_tv_req_code_ly").performClick();
        assertEquals("reset_passwd", app.await("/user/send_code.php", 1).get("type"));
        ((EditText) view(screen, "ys_edt_pwd_find_pwd_frg")).setText("newpass2");
        ((EditText) view(screen, "ys_edt_code_find_pwd_frg")).setText(app.server.smsCode("13912345678"));
        view(screen, "ys_btn_submit_find_pwd_frg").performClick();
        assertEquals("reset_passwd", app.await("/user/update.php", 1).get("type"));
        // After the reset the screen goes back to account login, 2.
        waitScreen(screen, 2);
        // the screen is filled with the bound phone, which logs in to that account; the old password no longer does
        assertEquals("13912345678", ((EditText) view(screen, "ys_edt_name_login_frg")).getText().toString());
        assertEquals("newpass2", ((EditText) view(screen, "ys_edt_pwd_login_frg")).getText().toString());
        ((EditText) view(screen, "ys_edt_pwd_login_frg")).setText("oldpass1");
        view(screen, "ys_btn_login_login_frg").performClick();
        app.await("/user/login.php", 1);
        app.waitFor("the toast", () -> "密码错误".equals(GameHarness.toast()) ? true : null);
        ((EditText) view(screen, "ys_edt_pwd_login_frg")).setText("newpass2");
        int seen = app.events.size();
        view(screen, "ys_btn_login_login_frg").performClick();
        assertEquals("loginSuccess:" + uid, app.next(seen));
    }

    /** The device's media store, as the platform asks it to index the file a camera is to write (target SDK under 30): it answers with the file's Uri. */
    public static class DeviceMediaStore extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The media store's call is answered with a Bundle holding the Uri of the file path it was
         * given, under EXTRA_STREAM.
         */
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * The other provider operations return null or zero, since only call is used.
         */
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Counts the views in the window manager that contain a view with the id ys_btn_login_base,
     * which is how login overlays are told apart from other windows.
     */
    private static int overlays(ShadowWindowManagerImpl windows) {
        int n = 0;
        for (android.view.View v : windows.getViews()) {
            if (v.findViewById(v.getResources().getIdentifier("ys_btn_login_base", "id", v.getContext().getPackageName())) != null) {
                n++;
            }
        }
        return n;
    }
}
