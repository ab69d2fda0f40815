package com.ys.sdk.base.common;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 周期回调
 */
public interface IActivityCallback {

    /**
     * onStart回调
     */
    void onStart();

    /**
     * onCreate回调
     */
    void onCreate();

    /**
     * onResume回调
     */
    void onResume();

    /**
     * onPause回调
     */
    void onPause();

    /**
     * onStop回调
     */
    void onStop();

    /**
     * onRestart回调
     */
    void onRestart();

    /**
     * onNewIntent回调
     */
    void onNewIntent(Intent intent);

    /**
     * onDestroy回调
     */
    void onDestroy();

    /**
     * onBackPressed回调
     */
    void onBackPressed();

    /**
     * onConfigurationChanged回调
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * onActivityResult回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onRequestPermissionsResult回调
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
