/*
 * A splash screen that keeps the base class's game launch and consent handling, and logs after
 * each step.
 */
package com.ys.sdk.base;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public void startGameActivity() {
        super.startGameActivity();
        logSdk("startGameActivity");
    }

    @Override
    public void notifyUserAgree() {
        super.notifyUserAgree();
        logSdk("notifyUserAgree");
    }
}
