/*
 * Exercises SplashActivity's consent screen. Agreeing stores hasAgree in the ys_private
 * preferences, hides the agreement and plays the splash. Once the splash ends, the game's
 * ys.game.MAIN action is started in the same package. A later launch with consent stored goes
 * straight to the splash, and Back during it starts nothing. The clickable links in the agreement
 * text open the agreement and privacy pages, and exit ends the process without storing consent.
 * find is reused by other tests of this package.
 */
package com.ys.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static View find(android.app.Activity activity, String name) {
        // getIdentifier looks the id up by name in the activity's package and returns 0 when it is
        // missing, so findViewById then gives null.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static boolean hasAgree() {
        // Defaults to false, so a missing key counts as not agreed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ys_private", Context.MODE_PRIVATE).getBoolean("hasAgree", false);
    }

    @Test
    public void agreeSavesConsentPlaysSplashAndStartsGame() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, find(activity, "ys_ly_agreement").getVisibility());
        assertEquals(View.GONE, find(activity, "ys_img_splash").getVisibility());

        find(activity, "ys_btn_agree_splash").performClick();
        assertTrue(hasAgree());
        assertEquals(View.GONE, find(activity, "ys_ly_agreement").getVisibility());
        // peek leaves the queue intact; nothing starts at the click itself, only after the splash.
        assertNull(Shadows.shadowOf(activity).peekNextStartedActivity());
        // Advancing the main looper by 3 s lets the splash run to its end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("ys.game.MAIN", next.getAction());
        assertEquals(activity.getPackageName(), next.getPackage());
        assertTrue(activity.isFinishing());

        // frames now come only as the clock moves, so Back can come while the splash plays
        ShadowChoreographer.setPaused(true);
        // This second launch sees the consent stored by the click above, so it opens on the
        // splash.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(View.GONE, find(again.get(), "ys_ly_agreement").getVisibility());
        assertEquals(View.VISIBLE, find(again.get(), "ys_img_splash").getVisibility());
        // Back while the splash plays closes it without starting the game
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        again.get().onBackPressed();
        // After Back, the rest of the lifecycle runs and the looper is idled again, so a delayed
        // start would show up in the check below.
        again.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void linksOpenAgreementAndPrivacyPages() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = (TextView) find(activity, "ys_tv_content");
        Spanned text = (Spanned) content.getText();
        // Each clickable span is clicked in turn; the span labelled 《用户协议》 must open an agreement
        // URL, and any other span a privacy URL.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String label = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(content);
            // getNextStartedActivity removes the intent, so each pass sees only its own link's
            // intent.
            String url = Shadows.shadowOf(activity).getNextStartedActivity().getDataString();
            assertTrue(label + " -> " + url, url.contains(label.equals("《用户协议》") ? "/m/agreement?" : "/m/privacy?"));
        }
    }

    /** Clicks a view whose handler ends the process, catching System.exit(0). */
    public static void clickExpectingExit(View button) {
        // The current manager is kept so finally can put it back even when the click does not
        // exit.
        SecurityManager before = System.getSecurityManager();
        // checkPermission is a no-op, so installing this manager and every other check pass; only
        // checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            button.performClick();
            // fail throws an AssertionError, not a SecurityException, so it escapes the catch when
            // no exit happened.
            fail("System.exit expected");
        } catch (SecurityException expected) {
            // The message carries the exit status, so this checks for exit(0) specifically.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void exitClosesWithoutConsent() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        clickExpectingExit(find(activity, "ys_btn_exit_splash"));
        assertTrue(activity.isFinishing());
        // Exiting must leave hasAgree unset.
        assertTrue(!hasAgree());
    }
}
