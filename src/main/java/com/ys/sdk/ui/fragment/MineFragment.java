/*
 * Account screen that shows the user's name, a masked phone number, an auto-login switch and count
 * badges for gifts, notices and coupons, and routes taps on its rows to other screens by number.
 * onViewCreated binds the views, fills them from the SDK's user info and the "auto_login"
 * preference, and draws the badges. onResume draws the badges again and sends a request with the
 * current user id, whose callback is given this fragment. Each tap on the auto-login switch writes
 * the preference, and logout finishes the hosting activity.
 */
package com.ys.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.MineRealNameCallback;
import com.ys.sdk.param.RedDotBean;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.HashMap;

public class MineFragment extends BaseFragment {

	public ImageView autoLoginIcon;
	public TextView nameText;
	public TextView phoneText;
	public TextView messageRedDot;
	public TextView giftRedDot;
	public TextView vouchersRedDot;
	/**
	 * Mirrors the stored "auto_login" preference; it is loaded in onViewCreated and written back
	 * on each toggle.
	 */
	public boolean autoLogin = false;
	public ImageView realNameIcon;
	public TextView realNameText;
	/**
	 * While false, tapping the real-name row opens screen 21; when true, the tap is only logged.
	 */
	public boolean realNameVerified = false;

	@Override
	public String getLayoutName() {
		return "ys_mine_fragment";
	}

	public final void refreshRedDots() {
		RedDotBean dot = YueShengSdk.getInstance().getRedDotBean();
		// With no badge data, the badges keep whatever state they had.
		if (dot == null) return;
		setRedDot(giftRedDot, dot.giftNum);
		setRedDot(messageRedDot, dot.noticeNum);
		setRedDot(vouchersRedDot, dot.couponNum);
	}

	public final void setRedDot(TextView tv, int num) {
		// Zero or negative counts hide the badge, and counts above 99 are capped in the text: for
		// example, 150 shows "99+" and 7 shows "7".
		if (num > 0) {
			tv.setVisibility(View.VISIBLE);
			String numStr = String.valueOf(num);
			if (num > 99) {
				numStr = "99+";
			}
			tv.setText(numStr);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			bindClickListeners(new String[]{"ys_ly_message_mine_frg", "ys_ly_gift_mine_frg", "ys_ly_order_mine_frg", "ys_ly_vouchers_mine_frg", "ys_ly_bing_phone_mine_frg", "ys_ly_real_name_mine_frg", "ys_ly_change_pwd_mine_frg", "ys_ly_auto_login_mine_frg", "ys_btn_logout_mine_frg"});
			nameText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_name_mine_frg"));
			phoneText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_phone_mine_frg"));
			realNameText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_real_name_mine_frg"));
			messageRedDot = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_red_dot_message_mine_frg"));
			vouchersRedDot = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_red_dot_vouchers_mine_frg"));
			giftRedDot = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_red_dot_gift_mine_frg"));
			autoLoginIcon = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_auto_login_mine_frg"));
			realNameIcon = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_real_name_mine_frg"));
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		try {
			UserInfo userInfo = YueShengSdk.getInstance().getUserInfo();
			// If the user info or its phone is null, the exception skips the rest of this block,
			// including the auto-login icon and the badges.
			nameText.setText(userInfo.userName);
			// Example: "13812345678" becomes "138****5678"; a number without a run of three, four
			// and four digits is shown unchanged.
			String phone = userInfo.userPhone;
			// mask the middle four digits of the phone number
			String fuzzyPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			phoneText.setText(fuzzyPhone);
			// Defaults to false when the preference has never been written.
			autoLogin = SdkHelper.getBooleanPreference(activity, "auto_login", false);
			setAutoLoginIcon(autoLogin);
			refreshRedDots();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	public final void setAutoLoginIcon(boolean autoLogin) {
		String iconName = autoLogin ? "ys_switch_open" : "ys_switch_close";
		try {
			int iconId = SdkHelper.getResourceId(activity, iconName, "drawable");
			// An unresolved drawable id leaves the icon as it was.
			if (iconId > 0) {
				autoLoginIcon.setImageResource(iconId);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (matchesId(id, "ys_ly_message_mine_frg")) {
			logMessage("ys_ly_message_mine_frg");
			navigateTo(15);
		} else if (matchesId(id, "ys_ly_gift_mine_frg")) {
			navigateTo(18);
		} else if (matchesId(id, "ys_ly_vouchers_mine_frg")) {
			navigateTo(26);
		} else if (matchesId(id, "ys_ly_order_mine_frg")) {
			navigateTo(16);
		} else if (matchesId(id, "ys_ly_bing_phone_mine_frg")) {
			navigateTo(20);
		} else if (matchesId(id, "ys_ly_real_name_mine_frg")) {
			if (!realNameVerified) {
				navigateTo(21);
			} else {
				logMessage("已经实名过啦");
			}
		} else if (matchesId(id, "ys_ly_change_pwd_mine_frg")) {
			navigateTo(22);
		} else if (matchesId(id, "ys_ly_auto_login_mine_frg")) {
			// Flip, persist, then redraw, so the icon always matches the stored value.
			autoLogin = !autoLogin;
			SdkHelper.putSharedPreference(activity, "auto_login", autoLogin);
			setAutoLoginIcon(autoLogin);
		} else if (matchesId(id, "ys_btn_logout_mine_frg")) {
			// Logout runs before the activity is finished.
			YueShengSdk.getInstance().logout();
			activity.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new callback and request are made on every resume; the common parameters get the
		// current user id added.
		MineRealNameCallback callback = new MineRealNameCallback(this);
		try {
			HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
			params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
			RequestManager.getInstance().asyncRequest(activity, 15, params, callback);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// The badges are redrawn on each resume too, right after the request is sent and without
		// waiting for its result.
		refreshRedDots();
	}
}
