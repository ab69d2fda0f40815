/*
 * Drives the SDK's login screens through GameHarness under Robolectric to check three ways of
 * registering and the form's input checks. Each test opens the login activity and clicks views it
 * looks up by resource name. It then reads what the harness's fake server was sent and which
 * callbacks reached the game's event list. Recording app.events.size() before the final click lets
 * passChain and the assertions look only at callbacks that click raised.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.sdk.GameHarness;
import com.ys.sdk.ui.BaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    @Test
    public void quickRegisterWithOfferedAccountNeedsTheAgreementThenLogsIn() throws Exception {
        Activity screen = app.openLogin();
        // The login screen opens on view type 25, whose fast-registration fields the next steps
        // use, before any navigation.
        assertEquals(25, screenType(screen));
        // The offered name arrives asynchronously, so the test waits for the one get_account call
        // and then polls the name field; waitFor retries while the lambda returns null, so an
        // empty field counts as not yet filled.
        app.await("/user/get_account.php", 1);
        String name = app.waitFor("the offered name", () -> {
            String text = ((EditText) view(screen, "ys_edt_name_fast_reg_frg")).getText().toString();
            return text.isEmpty() ? null : text;
        });
        // Clicking before the agreement is ticked must stop at the agreement tip and send no
        // register request.
        view(screen, "ys_btn_fast_reg_frg").performClick();
        assertEquals("请阅读并同意《用户协议》及《隐私政策》", GameHarness.toast());
        assertTrue(app.server.calls("/user/register.php").isEmpty());
        view(screen, "ys_ly_agreement_layout").performClick();
        // The event count is taken after the agreement is ticked, so passChain sees only what the
        // register click causes.
        int seen = app.events.size();
        view(screen, "ys_btn_fast_reg_frg").performClick();
        // The register request carries the offered name unchanged, and the login that follows uses
        // the same name.
        assertEquals(name, app.await("/user/register.php", 1).get("name"));
        assertTrue(app.passChain(screen, seen).startsWith("loginSuccess:"));
        assertEquals(name, app.await("/user/login.php", 1).get("name"));
    }

    @Test
    public void registerByNameLogsTheNewAccountIn() throws Exception {
        Activity screen = app.openLogin();
        // Moves from the quick form to screen 2 and then to screen 3, which holds the name and
        // password fields; waitScreen blocks until each switch has happened.
        view(screen, "ys_tv_login_fast_reg_frg").performClick();
        waitScreen(screen, 2);
        view(screen, "ys_tv_name_reg_login_frg").performClick();
        waitScreen(screen, 3);
        view(screen, "ys_ly_agreement_layout").performClick();
        ((EditText) view(screen, "ys_edt_name_user_reg_frg")).setText("player_one");
        ((EditText) view(screen, "ys_edt_pwd_user_reg_frg")).setText("secret123");
        int seen = app.events.size();
        view(screen, "ys_btn_user_reg_frg").performClick();
        // The new account logs straight in, so the whole chain after the click is a single
        // loginSuccess for id 100001.
        assertEquals("loginSuccess:100001", app.passChain(screen, seen));
        assertEquals("player_one", app.await("/user/login.php", 1).get("name"));
    }

    @Test
    public void registerByPhoneWithSmsCodeAndCountdownLogsIn() throws Exception {
        Activity screen = app.openLogin();
        view(screen, "ys_tv_phone_fast_reg_frg").performClick();
        waitScreen(screen, 4);
        view(screen, "ys_ly_agreement_layout").performClick();
        ((EditText) view(screen, "ys_edt_phone_phone_reg_frg")).setText("13912345678");
        TextView codeButton = (TextView) view(screen, "ys_tv_req_code_ly");
        codeButton.performClick();
        // One code request goes out, typed as register.
        assertEquals("register", app.await("/user/send_code.php", 1).get("type"));
        // After one simulated second the button shows the countdown, so its label is a bracketed
        // value from 50 to 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(codeButton.getText().toString().matches("\\(5\\ds\\)"));
        // A click during the countdown must not send a second code request, which the single
        // send_code call below confirms.
        codeButton.performClick();
        // Fifty-nine more seconds make sixty in total, after which the label is back to its
        // default text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取验证码", codeButton.getText().toString());
        assertEquals(1, app.server.calls("/user/send_code.php").size());
        ((EditText) view(screen, "ys_edt_pwd_phone_reg_frg")).setText("secret123");
        ((EditText) view(screen, "ys_edt_code_phone_reg_frg")).setText(app.server.smsCode("13912345678"));
        int seen = app.events.size();
        view(screen, "ys_btn_register_phone_reg_frg").performClick();
        Map<String, String> register = app.await("/user/register.php", 1);
        // Phone registration sends the phone number as the account name.
        assertEquals("13912345678", register.get("name"));
        assertEquals("loginSuccess:100001", app.passChain(screen, seen));
    }

    @Test
    public void validateInputKindsRefuseWithTheirTips() throws Exception {
        Activity screen = app.openLogin();
        // validateInput is called directly on the fragment tagged 25, the first form the login
        // screen shows.
        BaseFragment form = (BaseFragment) screen.getFragmentManager().findFragmentByTag("25");
        // Each row holds a kind, an input and the expected toast, where null means the input
        // passes. For kind 1, three digits fail and four pass. Kind 2 wants 6 to 32 letters,
        // digits or underscores. For kind 3, ten digits fail on length and eleven with a letter
        // fail on format. Kind 4 wants 6 to 32 characters of any sort, so "a b c!" passes.
        Object[][] rows = {
                {1, "123", "请输入正确的手机验证码"}, {1, "1234", null},
                {2, "abc12", "帐号不能小于6位"}, {2, "a123456789012345678901234567890123", "帐号不能大于32位"},
                {2, "user-01", "帐号只能是数字、字母、下划线"}, {2, "user_01", null},
                {3, "1391234567", "手机号码长度不正确"}, {3, "1391234567a", "请输入正确的手机号码"}, {3, "13912345678", null},
                {4, "12345", "密码不能小于6位"}, {4, "123456789012345678901234567890123", "密码不能大于32位"}, {4, "a b c!", null}};
        for (Object[] row : rows) {
            // Clearing toasts first means a passing row reads a null latest toast, not the
            // previous row's tip.
            org.robolectric.shadows.ShadowToast.reset();
            boolean pass = form.validateInput((Integer) row[0], (String) row[1]);
            // row[1] + "" labels a failing assertion with the input that caused it.
            assertEquals(row[1] + "", row[2] == null, pass);
            assertEquals(row[1] + "", row[2], GameHarness.toast());
        }
        // A null account is refused rather than throwing.
        assertFalse(form.validateInput(2, null));
    }
}
