/*
 * Checks the floating icon's lifetime through the game's resume and pause, using a game run by
 * GameHarness. icons counts FloatView instances in the game window after idling the main looper.
 * The test walks one icon through its life: none before login, one however often the game resumes,
 * a red dot once the server's counts arrive, and a tap that opens the user center. It also checks
 * that a tap still works after a drag off-screen and a hide and show mid-glide. Pause removes the
 * icon and clears the util's view, and resume brings one back.
 */
package com.ys.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ys.sdk.GameHarness;
import com.ys.sdk.YueShengSdk;
import com.ys.sdk.base.YsSdk;
import com.ys.sdk.panel.FloatView;
import com.ys.sdk.ui.activity.YsUserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FloatIconJobsTest {

    @Rule
    public final GameHarness app = new GameHarness();

    /** The floating icons in the game's window. */
    private int icons() {
        // Idling first lets window adds and removes posted to the main looper take effect before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.game.getWindowManager())).getViews()) {
            // Only FloatView instances count; other views in the window are ignored.
            n += v instanceof FloatView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void floatingIconComesWithResumeAfterLoginAndOpensUserCenter() throws Exception {
        app.init();
        YsSdk.getInstance().onResume();
        assertEquals("no icon before login", 0, icons());

        app.login("floater1", "secret123");
        YsSdk.getInstance().onResume();
        YsSdk.getInstance().onResume();
        assertEquals("one icon however often the game resumes", 1, icons());
        final FloatView icon = YueShengSdk.getInstance().getmFloatWindowUtil().view;
        // the stand-in counts unclaimed gifts and vouchers: the red dot shows once the counts are in
        app.waitFor("the red dot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returning null keeps waitFor polling until the dot is visible.
                return icon.redDotView.getVisibility() == View.VISIBLE ? Boolean.TRUE : null;
            }
        });
        // The floating-state request carries the current user's id.
        assertEquals(app.server.calls("/get/get_floating_state.php").get(0).get("user_id"),
                YueShengSdk.getInstance().getCurrentUserId());

        // A press and release 1 px apart within 50 ms is treated as a tap and opens the user
        // center.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 11, 10, 0));
        Intent opened = shadowOf(app.game).getNextStartedActivity();
        assertEquals(YsUserCenterActivity.class.getName(), opened.getComponent().getClassName());
        // a drag far below the screen glides back; hidden mid-glide and shown again, a tap still opens the user center
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // y = 5000 puts the icon far below the screen, so on release it glides back.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 5000, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 150, 5000, 0));
        icon.setIsShowing(false);
        // Idling while hidden runs the glide steps queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        icon.setIsShowing(true);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 11, 10, 0));
        assertNotNull(shadowOf(app.game).getNextStartedActivity());

        YsSdk.getInstance().onPause();
        assertEquals("the game's pause takes it away", 0, icons());
        // Pause also drops the util's reference to the view.
        assertNull(YueShengSdk.getInstance().getmFloatWindowUtil().view);
        YsSdk.getInstance().onResume();
        assertEquals(1, icons());
    }
}
