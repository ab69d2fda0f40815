/*
 * Re-runs onResume on the fragment now in the container after each back stack change and records
 * its type (the tag commitFragment gave it) as the shown type; baseActivity supplies the container
 * id and logging, hostActivity supplies the FragmentManager.
 */
package com.ys.sdk.backstack;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.ys.sdk.ui.BaseActivity;

/**
 * Fragment 返回栈变化监听器
 */
public class FragmentBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final BaseActivity baseActivity;
    public final Activity hostActivity;

    public FragmentBackStackListener(BaseActivity baseActivity, Activity hostActivity) {
        this.baseActivity = baseActivity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onBackStackChanged() {
        Fragment topFragment = hostActivity.getFragmentManager().findFragmentById(baseActivity.containerId);
        // Null when no fragment is in the container, and then nothing is resumed or recorded.
        if (topFragment != null) {
            baseActivity.logMessage("重新执行下fragment的onResume===" + topFragment.getClass().getSimpleName());
            topFragment.onResume();
            baseActivity.currentFragmentType = Integer.parseInt(topFragment.getTag());
        }
    }
}
