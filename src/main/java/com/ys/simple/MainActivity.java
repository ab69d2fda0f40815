/*
 * The game's activity in this sample: started by the splash screen through action ys.game.MAIN,
 * it inits the SDK, logs in, reports a role and pays for a sample product.
 */
package com.ys.simple;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ys.sdk.base.YsSdk;
import com.ys.sdk.base.common.ISdkEventListener;
import com.ys.sdk.base.model.PaymentInfo;
import com.ys.sdk.base.model.RoleInfo;
import com.ys.sdk.base.model.UserInfo;

public class MainActivity extends Activity {

    /**
     * Set only when login succeeds and read by showPay to build the payment, so it is null until
     * the first login.
     */
    private RoleInfo roleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login screen is shown before init is called, so its button can call YsSdk.login
        // while init is still under way; nothing here waits for initSuccess.
        showLogin();
        YsSdk.getInstance().init(this, new ISdkEventListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(String msg) {
            }

            @Override
            public void loginSuccess(UserInfo userInfo) {
                // Runs on the UI thread because it ends in showPay, which replaces the content
                // view; the same holds for the logout callback below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The role is reported before showPay, which builds its PaymentInfo from
                        // this same roleInfo; a later login replaces it with a new object.
                        roleInfo = new RoleInfo(RoleInfo.SCENE_CREATE_ROLE, "10001", "role_one", 1, "1", "server_one", 0, 0, "", 0, 0, 0);
                        YsSdk.getInstance().submitExtraData(roleInfo);
                        showPay();
                    }
                });
            }

            @Override
            public void loginFail(String msg) {
            }

            @Override
            public void logout() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLogin();
                    }
                });
            }

            @Override
            public void exit() {
                // Back presses go to YsSdk.exit, and the activity closes only when the SDK answers
                // here.
                finish();
            }
        });
    }

    private void showLogin() {
        setContentView(R.layout.ys_login);
        findViewById(R.id.ys_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YsSdk.getInstance().login();
            }
        });
    }

    private void showPay() {
        setContentView(R.layout.ys_pay);
        // The order id takes the current time in milliseconds, so each showing of the pay screen
        // gets a new id, but every tap on pay sends this same object with the same id.
        final PaymentInfo paymentInfo = new PaymentInfo(10, 6.0, "ext", "goods_60", "60钻石", "60钻石", roleInfo, "cp" + System.currentTimeMillis());
        ((TextView) findViewById(R.id.ys_tv_good_id)).setText(paymentInfo.getProductId());
        ((TextView) findViewById(R.id.ys_tv_good_name)).setText(paymentInfo.getProductName());
        ((TextView) findViewById(R.id.ys_tv_good_money)).setText(String.valueOf(paymentInfo.getAmount()));
        findViewById(R.id.ys_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YsSdk.getInstance().pay(paymentInfo);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; closing waits for the
        // listener's exit callback.
        YsSdk.getInstance().exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then hands the same event to YsSdk.
        YsSdk.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YsSdk.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YsSdk.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YsSdk.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YsSdk.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YsSdk.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YsSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YsSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YsSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YsSdk.getInstance().onConfigurationChanged(newConfig);
    }
}
