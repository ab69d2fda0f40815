/*
 * Account and password login screen that prefills the most recently used stored account and offers
 * a drop-down of saved accounts. onViewCreated binds the views, reads up to ten saved accounts
 * from the local table ordered by last_time, and fills the inputs from the newest one. When the
 * SDK singleton's register-to-login flag is set, it clears the flag and calls login at once. login
 * checks both fields, sends the request, and on success stores the credentials locally before
 * passing the parsed user to SdkHelper. onClick routes to other screens by number, toggles
 * password visibility, and opens or closes the account popup.
 */
package com.ys.sdk.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.adapter.AccountAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.LoginListener;
import com.ys.sdk.listener.LoginPopupDismissListener;
import com.ys.sdk.panel.TitleHeader;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.param.AccountInfo;
import com.ys.sdk.param.UserInfo;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.AccountDb;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment {

	public EditText pwdInput;
	public EditText nameInput;
	public ImageView eyeIcon;
	public PopupWindow accountPopup;
	/**
	 * Saved accounts, newest first, loaded once in onViewCreated; the popup adapter is built from
	 * this list.
	 */
	public List<AccountInfo> accountList;
	public ImageView arrowIcon;
	public boolean passwordVisible = false;

	@Override
	public String getLayoutName() {
		return "ys_login_fragment";
	}

	public final void login() {
		try {
			// Both values are trimmed, so leading or trailing spaces are never sent or saved.
			final String account = nameInput.getText().toString().trim();
			final String password = pwdInput.getText().toString().trim();
			// Each field is checked through the base class with codes 2 and 4; if either check
			// fails, nothing is sent and no spinner is shown.
			if (validateInput(2, account)) {
				if (validateInput(4, password)) {
					showLoading();
					RoleReporter.getInstance().accountLogin(activity, account, password, new RequestManager.ResultCallback() {
						@Override
						public void onSuccess(String json) {
							logMessage("login success====" + json);
							UserInfo userInfo = SdkHelper.parseUserInfo(json);
							// The account is saved before the success hand-off, so the next visit
							// to this screen finds it among the saved accounts; the two trailing
							// arguments are empty strings.
							AccountDb.getInstance(activity).saveAccount(account, password, "", "");
							hideLoading();
							SdkHelper.handleLoginSuccess(activity, userInfo);
						}

						@Override
						public void onError(String error) {
							logMessage("login fail===" + error);
							hideLoading();
							// The error text from the request is shown as a toast, and the inputs
							// are left as typed.
							new ToastHelper(activity).showMessage(error, true);
						}
					});
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * Overwrites both inputs; onViewCreated calls it with the newest saved account.
	 */
	public final void fillAccount(String username, String password) {
		nameInput.setText(username);
		pwdInput.setText(password);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			helper = new TitleHeader(activity, rootView);
			helper.setContent("账号登录", "登录您的游戏账号", false);
			nameInput = (EditText) ViewUtils.findViewById(rootView, getIdByName("ys_edt_name_login_frg"));
			pwdInput = (EditText) ViewUtils.findViewById(rootView, getIdByName("ys_edt_pwd_login_frg"));
			eyeIcon = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_eyes_login_frg"));
			arrowIcon = (ImageView) ViewUtils.findViewById(rootView, getIdByName("ys_img_arrow_login_frg"));
			bindClickListeners(new String[]{"ys_tv_phone_reg_login_frg", "ys_tv_name_reg_login_frg", "ys_tv_msg_login_frg", "ys_tv_forget_login_frg", "ys_btn_login_login_frg", "ys_img_eyes_login_frg", "ys_img_arrow_login_frg"});
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		try {
			AccountDb db = AccountDb.getInstance(activity);
			db.logInfo("getAccounts");
			List<AccountInfo> list = new ArrayList<>();
			try {
				SQLiteDatabase database = db.db.getWritableDatabase();
				if (database != null) {
					// The bound "10" limits the result to ten rows, with the newest last_time
					// first.
					String sql = "SELECT * FROM ys_account_info ORDER BY last_time DESC LIMIT ?";
					String[] args = new String[]{"10"};
					Cursor cursor = database.rawQuery(sql, args);
					AccountInfo info;
					// Each row is mapped by readAccount. If the query throws partway, the rows
					// already read are kept, because the list is assigned after the catch.
					while (cursor.moveToNext()) {
						info = db.readAccount(cursor);
						list.add(info);
					}
					cursor.close();
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			accountList = list;
			if (!accountList.isEmpty()) {
				AccountInfo first = accountList.get(0);
				fillAccount(first.userName, first.password);
				// The flag is cleared before login so that a later recreation of this view does
				// not log in again on its own.
				if (YueShengSdk.getInstance().isRegToLogin()) {
					logMessage("注册跳转过来的，自动进行登录");
					YueShengSdk.getInstance().setRegToLogin(false);
					login();
				}
			} else {
				// With no saved accounts, both inputs are cleared.
				nameInput.setText("");
				pwdInput.setText("");
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (matchesId(id, "ys_tv_phone_reg_login_frg")) {
			navigateTo(4);
		} else if (matchesId(id, "ys_tv_name_reg_login_frg")) {
			navigateTo(3);
		} else if (matchesId(id, "ys_tv_msg_login_frg")) {
			navigateTo(5);
		} else if (matchesId(id, "ys_tv_forget_login_frg")) {
			navigateTo(6);
		} else if (matchesId(id, "ys_btn_login_login_frg")) {
			login();
		} else if (matchesId(id, "ys_img_eyes_login_frg")) {
			// The state is flipped first, and then the helper applies it to the password field and
			// the eye icon.
			passwordVisible = !passwordVisible;
			ViewUtils.togglePasswordVisible(activity, pwdInput, eyeIcon, passwordVisible);
		} else if (matchesId(id, "ys_img_arrow_login_frg")) {
			try {
				// A second tap while the popup is showing closes it instead of opening another
				// one.
				if (accountPopup != null && accountPopup.isShowing()) {
					accountPopup.dismiss();
					return;
				}
				// No popup is built when there is no saved account.
				if (accountList == null || accountList.isEmpty()) {
					return;
				}
				AccountAdapter adapter = new AccountAdapter(activity, accountList, new LoginListener(this));
				View popupView = ViewUtils.inflateLayout(activity, "ys_account_pop_layout", null);
				ListView listView = (ListView) ViewUtils.findViewByName(activity, popupView, "ys_lv_account_pop_layout");
				listView.setDivider(new ColorDrawable(Color.GRAY));
				listView.setDividerHeight(1);
				listView.setAdapter(adapter);
				// Row height and padding come from named dimen resources and stay 0 when they are
				// missing, which gives a 0-height popup. Example: with 20 px padding, 60 px rows
				// and six saved accounts, the height is 20 + min(6, 4) * 60 = 260 px.
				int itemHeight = 0;
				try {
					int resId = SdkHelper.getResourceId(activity, "ys_30_dp", "dimen");
					if (resId > 0) {
						itemHeight = activity.getResources().getDimensionPixelSize(resId);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
				}
				int paddingTopBottom = 0;
				try {
					int resId = SdkHelper.getResourceId(activity, "ys_10_dp", "dimen");
					if (resId > 0) {
						paddingTopBottom = activity.getResources().getDimensionPixelSize(resId);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
				}
				// the popup shows at most four rows
				int popupHeight = paddingTopBottom + Math.min(accountList.size(), 4) * itemHeight;
				View anchor = ViewUtils.findViewById(rootView, getIdByName("ys_ly_user_login_frg"));
				// The popup takes the width of the anchor row, and the final argument makes it
				// focusable.
				accountPopup = new PopupWindow(popupView, anchor.getWidth(), popupHeight, true);
				accountPopup.setFocusable(true);
				accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Drops 2 px below the anchor with no horizontal offset.
				accountPopup.showAsDropDown(anchor, 0, 2);
				accountPopup.setOnDismissListener(new LoginPopupDismissListener(this));
				// The arrow is turned to 90 degrees while the popup is open; the dismiss listener
				// is given this fragment.
				arrowIcon.setRotation(90);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}
	}
}
