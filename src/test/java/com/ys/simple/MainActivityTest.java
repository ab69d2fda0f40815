package com.ys.simple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ys.sdk.GameHarness;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.ui.activity.YsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The sample game: init at start, login from its button, then its role report and pay screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final GameHarness app = new GameHarness();

    private Intent started(final Activity from) {
        return GameHarness.waitFor("a started activity", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
    }

    @Test
    public void logsInReportsRoleAndPays() throws Exception {
        final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHarness.waitFor("init", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YueShengSdk.getInstance().sdkInited ? true : null;
            }
        });
        app.registerOnServer("sample01", "secret01");
        app.settle("sample01");
        game.findViewById(R.id.ys_btn_login).performClick();
        Activity screen = Robolectric.buildActivity(YsActivity.class, started(game)).setup().get();
        app.submitLogin(screen, "sample01", "secret01");

        assertEquals("10001", app.await("/user/alive.php", 1).get("role_id"));
        assertEquals("goods_60", ((TextView) game.findViewById(R.id.ys_tv_good_id)).getText().toString());
        game.findViewById(R.id.ys_btn_pay).performClick();
        assertEquals(14, started(game).getIntExtra("ViewType", 0));
    }
}
