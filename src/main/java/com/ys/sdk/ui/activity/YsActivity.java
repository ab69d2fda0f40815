/*
 * Main SDK screen host. It shows the fragment whose type code arrives in the ViewType intent extra
 * and swaps screens inside the ys_fl_base container as fragments call navigateTo. showFragment
 * maps type codes to fragments and hands them to commitFragment, which records the type in
 * currentFragmentType. onBack reads that type to decide where the back key goes: some screens
 * ignore it, some go to another screen, some continue the login flow through SdkHelper, and the
 * rest pop the back stack or close the activity.
 */
package com.ys.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.ui.BaseActivity;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.ui.fragment.AgreementFragment;
import com.ys.sdk.ui.fragment.AutoLoginFragment;
import com.ys.sdk.ui.fragment.BingPhoneFragment;
import com.ys.sdk.ui.fragment.CustomerFragment;
import com.ys.sdk.ui.fragment.FastRegisterFragment;
import com.ys.sdk.ui.fragment.FindPwdFragment;
import com.ys.sdk.ui.fragment.LoginFragment;
import com.ys.sdk.ui.fragment.MsnLoginFragment;
import com.ys.sdk.ui.fragment.NoticeFragment;
import com.ys.sdk.ui.fragment.PayFragment;
import com.ys.sdk.ui.fragment.PermissionFragment;
import com.ys.sdk.ui.fragment.PhoneRegisterFragment;
import com.ys.sdk.ui.fragment.RealNameFragment;
import com.ys.sdk.ui.fragment.UserRegisterFragment;
import com.ys.sdk.ui.fragment.WebFragment;

public class YsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs after super.onCreate has inflated rootView; until containerId is set here,
            // commitFragment refuses to commit.
            containerId = SdkHelper.getResourceId(this, "ys_fl_base", "id");

            int progressbarFlBaseId = SdkHelper.getResourceId(activity, "ys_progressbar_fl_base", "id");

            // If the base layout was not found, rootView is null; the exception from findViewById
            // is caught and logged, and progressBar stays null.
            if (progressbarFlBaseId > 0) {
                progressBar = (ProgressBar) rootView.findViewById(progressbarFlBaseId);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        Intent intent = getIntent();
        // A missing extra gives 0, which no case maps, so nothing is committed and the container
        // stays empty.
        int type = intent.getIntExtra("ViewType", 0);

        // The first screen is shown with replace, so it has no back-stack entry.
        showFragment(type, true);
        //隐藏键盘
        ViewUtils.setHideKeyboardOnTouch(activity, rootView);
    }

    /**
     * The second parameter is the replace flag: true replaces the current fragment, false adds on
     * top with a back-stack entry. Codes not listed leave fragment null, which commitFragment
     * ignores.
     */
    @Override
    public void showFragment(int type, boolean isReplace) {
        logMessage("showFragment====" + type);
        try {
            BaseFragment fragment = null;
            switch (type) {
                case 1:
                    fragment = new WebFragment();
                    break;
                case 2:
                    fragment = new LoginFragment();
                    break;
                case 3:
                    fragment = new UserRegisterFragment();
                    break;
                case 4:
                    fragment = new PhoneRegisterFragment();
                    break;
                case 5:
                    fragment = new MsnLoginFragment();
                    break;
                case 6:
                    fragment = new FindPwdFragment();
                    break;
                case 7:
                    fragment = new CustomerFragment();
                    break;
                case 8:
                    fragment = new BingPhoneFragment();
                    break;
                case 9:
                    fragment = new AgreementFragment();
                    break;
                case 10:
                    fragment = new RealNameFragment();
                    break;
                case 23:
                    fragment = new NoticeFragment();
                    break;
                case 14:
                    fragment = new PayFragment();
                    break;
                case 11:
                    fragment = new AutoLoginFragment();
                    break;
                case 25:
                    fragment = new FastRegisterFragment();
                    break;
                case 27:
                    fragment = new PermissionFragment();
                    break;
            }
            commitFragment(fragment, type, isReplace);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onBack() {
        // Decides by the type shown now: the last committed one, or the one a back-stack pop uncovered.
        int currentViewType = currentFragmentType;
        logMessage("currentFragmentType===" + currentViewType);
        switch (currentViewType) {
            // Back is ignored on LoginFragment (2) and AgreementFragment (9).
            case 2://不处理
                logMessage("不关闭登录页面");
                break;

            // Types 3 to 6, UserRegisterFragment through FindPwdFragment, go back to LoginFragment
            // by replacing.
            case 3:
            case 4:
            case 5:
            case 6:
                logMessage("不关闭页面，跳转到登录页");
                showFragment(2, true);
                break;
            // CustomerFragment goes back to FindPwdFragment (6).
            case 7:
                //跳转到找回密码页
                logMessage("客服页面关闭");
                showFragment(6, true);
                break;
            // For 8 and 23 the flow is handed to SdkHelper with the SDK's current user info
            // instead of changing screens here.
            case 8:
                logMessage("绑定手机页面关闭");
                SdkHelper.handleNoticeLogin(activity, YueShengSdk.getInstance().getUserInfo());
                break;
            case 9:
                logMessage("不关闭隐私协议页面");
                break;
            case 10:
                logMessage("实名认证页面关闭");
                showFragment(2, true);
                break;
            case 23:
                logMessage("公告页面关闭");
                SdkHelper.finishLogin(activity, YueShengSdk.getInstance().getUserInfo());
                break;
            // Any other type, WebFragment (1) for example, pops one back-stack entry if there is
            // one and otherwise closes the activity.
            default:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    //关闭页面
                    finish();
                }

                break;
        }

    }
}
