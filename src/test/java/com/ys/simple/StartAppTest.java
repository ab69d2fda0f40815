package com.ys.simple;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ys.sdk.base.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void firstStartShowsConsentPanel() throws Exception {
        Activity front = StartApp.boot();
        assertEquals(SplashActivity.class, front.getClass());
        assertEquals(View.VISIBLE, front.findViewById(R.id.ys_ly_agreement).getVisibility());
    }
}
