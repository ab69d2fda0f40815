/*
 * Drives the phone-state permission flow under Robolectric. A request from a plain game activity
 * launches PermissionActivity, which shows its explanation and asks for READ_PHONE_STATE. The
 * simulated grant reaches the callback once and finishes the screen. A second request made right
 * away answers false and opens no screen. The PermissionUtils singleton carries state from the
 * first request into the second, so the two halves must run in this order.
 */
package com.ys.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ys.sdk.base.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void explainsAsksAndReportsGrantOnceThenWaitsForInterval() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects every callback answer in order, so its size shows how many times the callback
        // fired.
        final List<Boolean> results = new ArrayList<>();
        PermissionUtils.Callback callback = new PermissionUtils.Callback() {
            @Override
            public void onReqFinish(boolean isSuccess) {
                results.add(isSuccess);
            }
        };
        PermissionUtils.getInstance().reqPhoneState(game, callback);
        // getNextStartedActivity removes the intent from the queue, and the same intent is reused
        // below to build the screen.
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        // Building the screen from the captured intent gives it whatever extras the request set;
        // setup runs it through to resumed, after which the shadow holds the permission request.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        TextView text = (TextView) SplashActivityTest.find(screen, "ys_tv_permission_act");
        assertEquals("获取设备信息用于账号安全和防沉迷校验", text.getText().toString());
        assertEquals("android.permission.READ_PHONE_STATE", Shadows.shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // Reading the request code from the shadow keeps the test free of whatever constant
        // PermissionActivity uses.
        int code = Shadows.shadowOf(screen).getLastRequestedPermission().requestCode;
        screen.onRequestPermissionsResult(code, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A later onReqFinish(false) must not reach the callback again: results still holds the
        // single true from the grant.
        PermissionUtils.getInstance().onReqFinish(false);
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertTrue(screen.isFinishing());

        // Clearing queued intents lets the null check below show that the second request started
        // nothing.
        Shadows.shadowOf(game).clearNextStartedActivities();
        // asked once within interval_time: the next request answers at once with no screen
        PermissionUtils.getInstance().reqPhoneState(game, callback);
        assertEquals(null, Shadows.shadowOf(game).getNextStartedActivity());
        assertEquals(false, results.get(1));
    }
}
