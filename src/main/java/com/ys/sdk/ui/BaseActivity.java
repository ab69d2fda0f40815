/*
 * Base host activity for the SDK's screens. onCreate inflates a layout looked up by name, resolves
 * the enter and exit animator ids, registers a back-stack listener and hides the system bars.
 * Subclasses set containerId and progressBar, build fragments in showFragment and hand them to
 * commitFragment, which records the shown type in currentFragmentType. Fragments drive it through
 * the CallbackListener methods: onCancel shows the progress bar, onFinish hides it, and onProgress
 * hides it and switches screens. The back key is routed to onBack, and permission and activity
 * results are forwarded to every attached fragment.
 */
package com.ys.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ys.sdk.backstack.FragmentBackStackListener;
import com.ys.sdk.callback.CallbackListener;
import com.ys.sdk.channel2.CollectionManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.LogUtil;

import java.util.List;

public class BaseActivity extends Activity implements View.OnClickListener, CallbackListener {
    public View rootView;
    public Activity activity;
    /**
     * Type code of the last fragment committed through commitFragment, or of the one a back-stack
     * pop uncovered, or -1 until the first commit succeeds; subclasses read it in onBack to choose
     * what the back key does.
     */
    public int currentFragmentType = -1;
    /**
     * Resource id of the view that hosts fragments; while it stays 0 commitFragment does nothing,
     * so subclasses must set it before showing a screen.
     */
    public int containerId = 0;
    /**
     * Set by subclasses; every use checks for null, so a layout without a progress bar just shows
     * no loading state.
     */
    public ProgressBar progressBar;
    public int animInId;//进入动画
    public int animOutId;//退出动画

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        String layoutName = getLayoutName();
        try {
            // Resources are looked up by name through SdkHelper; a result of 0 or less means the
            // layout was not found, which leaves rootView null and no content view set.
            int layoutId = SdkHelper.getResourceId(activity, layoutName, "layout");
            if (layoutId > 0) {
                rootView = LayoutInflater.from(activity).inflate(layoutId, null);
                setContentView(rootView);
                //进入和退出的动画
                animInId = SdkHelper.getResourceId(activity, getEnterAnimName(), "animator");
                animOutId = SdkHelper.getResourceId(activity, getExitAnimName(), "animator");
                logMessage("animInId===" + animInId + "===animOutId=" + animOutId);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        //监听back stack
		try {
			// Each step has its own try block, so a failure in one does not skip the ones after
			// it.
			getFragmentManager().addOnBackStackChangedListener(new FragmentBackStackListener(this, this));
		} catch (Exception e) {
			LogUtil.logError(e);
		}
        //隐藏导航栏和状态栏
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            LogUtil.logError(e);
        }

    }

    /**
     * Overridable names of the layout and animators to load; neither subclass shown here overrides
     * them.
     */
    public String getLayoutName() {
        return "ys_base_fragment";
    }

    public String getEnterAnimName() {
        return "ys_fade_in";
    }

    public String getExitAnimName() {
        return "ys_center_out";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Forwards the result to every fragment the manager holds, not only the one that
            // asked, so each fragment must check requestCode itself.
            List<Fragment> fragmentList = getFragmentManager().getFragments();
            if (!(fragmentList == null || fragmentList.isEmpty())) {
                for (Fragment fragment : fragmentList) {
                    //将回调分发给fragment处理
                    if (fragment != null) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Same fan-out as for permission results: every attached fragment receives the result.
            List<Fragment> fragmentList = getFragmentManager().getFragments();
            if (!(fragmentList == null || fragmentList.isEmpty())) {
                for (Fragment fragment : fragmentList) {
                    //将回调分发给fragment处理
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    //响应回退按钮
    @Override
    public void onBack() {
    }

    @Override
    public void onPause() {
        super.onPause();
        CollectionManager.getInstance().onActivityPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CollectionManager.getInstance().onActivityResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to onBack, so the default finish never runs
        // unless a subclass calls finish itself; the base onBack does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgress(int viewType, boolean isReplace) {
        // Reached from BaseFragment.navigateTo: hides the loading bar, then shows the screen for
        // viewType, passing isReplace on unchanged.
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        showFragment(viewType, isReplace);
    }

    /**
     * Hook for subclasses to build and commit the fragment for a type; does nothing here.
     */
    public void showFragment(int viewType, boolean isReplace) {

    }

    @Override
    public void onCancel() {
        try {
            // Reached from BaseFragment.showLoading, so in this class onCancel means show the
            // loading bar, while onFinish hides it.
            logMessage("showLoading======" + progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onFinish() {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void commitFragment(Fragment fragment, int type, boolean isReplace) {
        try {
            // A null fragment comes from a type code the subclass does not map; returning here
            // leaves currentFragmentType unchanged.
            if (fragment == null || containerId == 0) {
                return;
            }
            // The tag is the type code as text, for example type 6 gives tag "6", used both for
            // the fragment and for its back-stack entry.
            String tag = "" + type;

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(animInId, animOutId);
            // Adding keeps the old fragment under the new one and records a back-stack entry that
            // onBack can pop; replacing drops the old fragment and records no entry.
            if (!isReplace) {
				logMessage("加入到回退栈==" + tag);
                fragmentTransaction.add(containerId, fragment, tag);
                fragmentTransaction.addToBackStack(tag);
            } else {
                fragmentTransaction.replace(containerId, fragment, tag);
            }
            fragmentTransaction.commit();
            // Updated only after a commit that threw nothing; popping the back stack sets it to the
            // type now on top, in FragmentBackStackListener.
            currentFragmentType = type;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    public void logMessage(String message) {
        // Prefixes the runtime subclass name so each log line shows which screen wrote it.
        String logString = getClass().getSimpleName() + "======" + message;
        LogUtil.logger.info(logString);
    }
}
