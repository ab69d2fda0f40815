/*
 * Hosts the user-center screen, a single activity that swaps numbered fragment types (13
 * MineFragment, 17 and 24 CustomerWebFragment, 18 GiftFragment, 20 RelevancyPhoneFragment, 22
 * ResetPwdFragment and others) into one container and updates the title bar to match. onCreate
 * sizes the panel in landscape, finds the views and wires the tab clicks, then opens the type from
 * the "ViewType" intent extra or a default. showFragment records the previous type in
 * previousFragmentType before each commit, and onBack reads that value to decide where to return
 * or whether to close. Types 17 and 24 first store a URL through YueShengSdk.setWeb_url before the
 * shared web fragment is created.
 */
package com.ys.sdk.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.ui.BaseActivity;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.ui.fragment.CustomerWebFragment;
import com.ys.sdk.ui.fragment.GiftDetaiFragment;
import com.ys.sdk.ui.fragment.GiftFragment;
import com.ys.sdk.ui.fragment.MessageFragment;
import com.ys.sdk.ui.fragment.MineFragment;
import com.ys.sdk.ui.fragment.RealNameFloatFragment;
import com.ys.sdk.ui.fragment.RecordFragment;
import com.ys.sdk.ui.fragment.RelevancyPhoneFragment;
import com.ys.sdk.ui.fragment.ResetPwdFragment;
import com.ys.sdk.ui.fragment.VouchersFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.UrlConfig;
import com.ys.sdk.util.ViewUtils;

import java.util.HashMap;

public class YsUserCenterActivity extends BaseActivity {

    @Override
    public void onBack() {
        int backType = previousFragmentType, currentType = currentFragmentType;
        if (currentType == 13) {
            activity.finish();
        } else if (currentType == 17) {
            activity.finish();
        } else if (currentType == 18) {
            backType = 13;
        } else if (currentType == 20) {
            if (backType == 22) {
                backType = 13;
            }
        } else if (currentType == 24) {
            activity.finish();
        }
        // A zero backType means there is nowhere to return, and a finishing activity shows nothing
        // more. Any other value is shown as a user-initiated switch.
        if (backType != 0 && !activity.isFinishing()) {
            LogUtil.logger.warning("返回上一个fragment");
            showFragment(backType, true);
        }
    }

    public int previousFragmentType = -1;
    public TextView titleView;
    public LinearLayout gift_layout;
    public ImageView mine_red_dot_image_view;

    @Override
    public void showFragment(int type, boolean isUserClick) {
        this.logMessage("showFragment====" + type);
        BaseFragment fragment = null;
        String center_title = "";
        try {
            if (type != currentFragmentType) {
                // Captured before commitFragment runs, because currentFragmentType holds the
                // outgoing type only until then.
                int tempType = currentFragmentType;
                switch (type) {
                    case 13:
                        fragment = new MineFragment();
                        center_title = "我的";
                        break;
                    case 15:
                        fragment = new MessageFragment();
                        center_title = "公告消息";
                        break;
                    case 16:
                        fragment = new RecordFragment();
                        center_title = "订单详情";
                        break;
                    case 17:
                        // Stores the role-info URL on the SDK before the web fragment is built, so
                        // the fragment is committed with that URL already in place.
                        YueShengSdk.getInstance().setWeb_url(RoleReporter.getInstance().buildRoleInfoUrl());
                        fragment = new CustomerWebFragment();
                        center_title = "客服";
                        break;
                    case 18:
                        fragment = new GiftFragment();
                        center_title = "游戏礼包";
                        break;
                    case 19:
                        fragment = new GiftDetaiFragment();
                        center_title = "礼包详情";
                        break;
                    case 20: {
                            fragment = new RelevancyPhoneFragment();
                            center_title = "绑定手机";
                            // The same fragment serves binding and unbinding. Only the title
                            // changes, and only when isBindphone is exactly 1.
                            boolean isBindPhone = YueShengSdk.getInstance().getUserInfo().isBindphone == 1;
                            if (isBindPhone){
                                center_title = "解绑手机";
                            }
                        }
                        break;
                    case 21:
                        fragment = new RealNameFloatFragment();
                        center_title = "实名认证";
                        break;
                    case 22: {
                            fragment = new ResetPwdFragment();
                            center_title = "修改密码";
                        }
                        break;
                    case 26:
                        fragment = new VouchersFragment();
                        center_title = "代金券";
                        break;
                    case 24: {
                            // Type 24 reuses the web fragment. The red-packet URL must be stored
                            // first, or the page would still carry whatever URL was last set.
                            prepareRedPacketUrl();
                            fragment = new CustomerWebFragment();
                            center_title = "红包";
                        }
                        break;
                    default:
                        break;
                }
                // An empty title, as in the default branch, leaves the previous title on screen. A
                // failure while setting it is only logged, so the fragment is still committed.
                if (!TextUtils.isEmpty(center_title)) {
                    try {
                        titleView.setText(center_title);
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }
                // On the first switch, -1 means nothing was shown yet, so the back target is the
                // type itself. Later the back target is the outgoing type. Example: 24 then 13
                // gives previousFragmentType = 24.
                if (currentFragmentType == -1) {
                    previousFragmentType = type;
                } else {
                    previousFragmentType = tempType;
                }
                commitFragment(fragment, type, true);
                // Refreshed after each switch as well as in onResume, so the dot follows the SDK
                // flag as the user moves between pages.
                updateRedDot();
            } else {
                this.logMessage("type == currentFragmentType====不进行fragment切换");
            }
        } catch(Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public String getEnterAnimName() {
        return "ys_left_in";
    }

    @Override
    public String getExitAnimName() {
        return "ys_fade_out";
    }

    @Override
    public String getLayoutName() {
        return "ys_user_center_fragment";
    }

    /**
     * 准备红包页URL
     * 复用 RoleReporter 的角色信息，若无则使用公共参数
     */
    public final void prepareRedPacketUrl() {
        RoleReporter reporter = RoleReporter.getInstance();

        HashMap<String, String> params;
        if (reporter.roleInfo != null) {
            params = new HashMap<>();
            params.putAll(reporter.roleInfo);
            params.put("time", "" + System.currentTimeMillis() / 1000);
        } else {
            // 无角色数据时使用公共参数，角色字段置空
            params = RequestManager.getInstance().buildCommonParams();
            params.put("role_id", "");
            params.put("role_name", "");
            params.put("role_level", "");
            params.put("server_id", "");
            params.put("server_name", "");
            params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
        }

        // The signed query is appended after a single "?", so the base URL from getUrl(20) is
        // expected to carry no query of its own.
        String query = RequestManager.getInstance().buildSignedQuery(params);
        String base = UrlConfig.getInstance().getUrl(20);
        String full = base + "?" + query;
        YueShengSdk.getInstance().setWeb_url(full);
    }

    public final void updateRedDot() {
        // The red-dot view may be absent from the layout. In that case nothing happens, and
        // failures are only logged.
        try {
            if (mine_red_dot_image_view != null) {
                boolean showRedDot = YueShengSdk.getInstance().isShowRedDot();
                int visibility = showRedDot ? View.VISIBLE : View.GONE;
                mine_red_dot_image_view.setVisibility(visibility);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
	

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(ViewUtils.isSameViewId(activity, id, "ys_img_return_user_center_frg")){
            logMessage("ys_img_return_user_center_frg");
            onBack();
        } else if(ViewUtils.isSameViewId(activity, id, "ys_img_mine_user_center_frg")){
            showFragment(13, true);
        }else if(ViewUtils.isSameViewId(activity, id, "ys_img_gift_user_center_frg")){
            showFragment(24, true);
        }else if(ViewUtils.isSameViewId(activity, id, "ys_img_customer_user_center_frg")){
            showFragment(17, true);
        }else if(ViewUtils.isSameViewId(activity, id, "ys_ly_user_center_frg")){
            logMessage("ys_ly_user_center_frg");
            finish();
        }
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // In landscape the base panel is narrowed to 60% of the screen width, for example 2400
            // px becomes 1440 px. The three setup steps sit in separate try blocks, so a failure
            // in one does not stop the rest.
            int orientation = this.activity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                int baseId = SdkHelper.getResourceId(this.activity,
                        "ys_ly_base_user_center_frg", "id");
                if (baseId > 0) {
                    View baseView = this.rootView.findViewById(baseId);
                    ViewGroup.LayoutParams layoutParams = baseView.getLayoutParams();
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    layoutParams.width = (int) (dm.widthPixels * 0.6);
                    baseView.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        try {
            // containerId must be set before the first showFragment call below, because
            // commitFragment places fragments by it.
            containerId = SdkHelper.getResourceId(this, "ys_fl_user_center_frg", "id");
            titleView = (TextView) ViewUtils.findViewByName(this, rootView, "ys_tv_title_user_center_frg");
            gift_layout = (LinearLayout) ViewUtils.findViewByName(this, rootView, "ys_ly_gift_user_center_frg");
            progressBar = (ProgressBar) ViewUtils.findViewByName(this, rootView, "ys_progressbar_user_center_frg");
            mine_red_dot_image_view = (ImageView) ViewUtils.findViewByName(this, rootView, "ys_img_mine_red_dot_user_center_frg");
            String[] items = new String[]{"ys_img_return_user_center_frg", "ys_img_mine_user_center_frg",
                    "ys_img_gift_user_center_frg", "ys_img_customer_user_center_frg", "ys_ly_user_center_frg"};
            // Each listener is bound inside its own try, so one missing view does not leave the
            // remaining buttons without listeners.
            for (String idName : items) {
                int resourceId = SdkHelper.getResourceId(activity, idName, "id");
                try {
                    View childView = ViewUtils.findViewById(rootView, resourceId);
                    if (childView != null) {
                        childView.setOnClickListener(this);
                        ViewUtils.bindPressAnimation(childView);
                    }
                } catch(Exception e) {
                    LogUtil.logError(e);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        try {
            Intent intent = getIntent();
            // A missing or zero "ViewType" extra picks the start page: 24 with the gift tab shown
            // when the SDK reports its activity open, otherwise 13 with the tab hidden. An
            // explicit type leaves the tab's visibility as the layout set it.
            int viewTypeLocal = intent.getIntExtra("ViewType", 0);
            if (viewTypeLocal == 0) {
                boolean isActOpen = YueShengSdk.getInstance().isActivityOpen();
                if(isActOpen) {
                    gift_layout.setVisibility(View.VISIBLE);
                    viewTypeLocal = 24;
                } else {
                    viewTypeLocal = 13;
                    gift_layout.setVisibility(View.GONE);
                }
            }
            showFragment(viewTypeLocal, false);
            ViewUtils.setHideKeyboardOnTouch(activity, rootView);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

	@Override
	public void onResume() {
        super.onResume();
		updateRedDot();
	}
}
