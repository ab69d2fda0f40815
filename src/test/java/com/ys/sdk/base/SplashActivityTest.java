package com.ys.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private View find(SplashActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void firstStartShowsAgreementAndAgreeStartsGame() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, find(activity, "ys_ly_agreement").getVisibility());
        assertTrue(((TextView) find(activity, "ys_tv_content")).getText().toString().contains("《隐私协议》"));

        find(activity, "ys_btn_agree_splash").performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ys_private", Context.MODE_PRIVATE).getBoolean("hasAgree", false));
        assertEquals(View.GONE, find(activity, "ys_ly_agreement").getVisibility());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("ys.game.MAIN", next.getAction());
        assertTrue(activity.isFinishing());
    }
}
