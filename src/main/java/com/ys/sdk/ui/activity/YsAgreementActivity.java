/*
 * Host activity that shows only AgreementFragment (type 9) and WebFragment (type 1). It sets up
 * the container and progress bar the same way as YsActivity and starts on type 9 with replace, so
 * that first screen has no back-stack entry.
 */
package com.ys.sdk.ui.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.ui.BaseActivity;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.ui.fragment.AgreementFragment;
import com.ys.sdk.ui.fragment.WebFragment;

/**
 * 用户协议activity
 */

public class YsAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Set after super.onCreate; until then commitFragment refuses to commit.
            containerId = SdkHelper.getResourceId(this, "ys_fl_base", "id");
            int progressbarFlBaseId = SdkHelper.getResourceId(activity, "ys_progressbar_fl_base", "id");

            if (progressbarFlBaseId > 0) {
                progressBar = (ProgressBar) rootView.findViewById(progressbarFlBaseId);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        showFragment(9, true);
    }

    /**
     * Any code other than 1 or 9 leaves fragment null and commits nothing; isReplace is passed on
     * to commitFragment.
     */
    @Override
    public void showFragment(int viewType, boolean isReplace) {
        logMessage("showFragment====" + viewType);
        try {
            BaseFragment fragment = null;
            switch (viewType) {
                case 1:
                    fragment = new WebFragment();
                    break;
                case 9:
                    fragment = new AgreementFragment();
                    break;
            }
            commitFragment(fragment, viewType, isReplace);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onBack() {
        // Back only pops an entry. With an empty stack, including on the first screen, the key
        // does nothing and the activity stays open, because BaseActivity consumes it.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }
}
