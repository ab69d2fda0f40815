/*
 * Shows a paged list of gift codes fetched from the server, plus a detail panel for one code that
 * can be copied to the clipboard. onViewCreated binds the views, adapter, footer and list
 * listeners, then calls loadGifts for page 1. Each successful response appends its items to the
 * adapter's list, records total_page, and adds the footer once page equals that total. The loading
 * flag is raised before each request and lowered in both callbacks, and setLoading lets outside
 * code change it. showGiftDetail fills the panel, and for a gift whose status is 0 it clears the
 * list and reloads from page 1.
 */
package com.ys.sdk.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.sdk.adapter.GiftAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.GiftItemClickListener;
import com.ys.sdk.listener.GiftScrollListener;
import com.ys.sdk.param.GiftBean;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.List;

import org.json.JSONObject;

public class GiftFragment extends BaseFragment {

	public View detailLayout;
	public LinearLayout noDataLayout;
	public int itemCount;
	public TextView codeText;
	public TextView tipText;
	public ListView giftList;
	/**
	 * 1-based page index sent with each request; within this class it is only ever set back to 1.
	 */
	public int page = 1;
	/**
	 * Page count reported by the server; it stays 0 until a response arrives, so page ==
	 * totalPages cannot match before then.
	 */
	public int totalPages = 0;
	public GiftAdapter adapter;
	public boolean loading = false;
	public View footerView;

	/**
	 * Code last shown in the detail panel; onClick copies this value, so it is set before the
	 * panel is made visible.
	 */
	public String copyCode = "";

	@Override
	public String getLayoutName() {
		return "ys_gift_fragment";
	}

	public final void loadGifts() {
		try {
			logMessage("reqData===page=" + page);
			loading = true;
			showLoading();
			RoleReporter.getInstance().fetchPage(activity, page, new RequestManager.ResultCallback() {
				@Override
				public void onSuccess(String json) {
					logMessage("reqGift===success=" + json);
					try {
						// An empty response skips parsing but still reaches the empty-view check
						// below, so a first page with no body shows the no-data layout.
						if (!TextUtils.isEmpty(json)) {
							logMessage("onLoadSuccess====" + json);
							JSONObject jo = new JSONObject(json);
							totalPages = jo.optInt("total_page");
							String data = jo.optString("data");
							List<GiftBean> newGifts = SdkHelper.parseGiftCodes(data);
							if (newGifts != null && !newGifts.isEmpty()) {
								adapter.items.addAll(newGifts);
								adapter.notifyDataSetChanged();
							}
						}
						if (adapter.items.size() <= 0) {
							try {
								if (noDataLayout != null) {
									noDataLayout.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								LogUtil.logError(e);
							}
						}
						// last page reached: show the list footer
						if (page == totalPages) {
							// Example: with total_page 3 the footer is added only on the response
							// where page is 3; with total_page 0 it is never added, because page
							// starts at 1. The footer is passed as not selectable.
							giftList.addFooterView(footerView, null, false);
						}
					} catch (Exception e) {
						LogUtil.logError(e);
					}
					// Reset after the try block so a parse failure still releases the loading flag
					// and the spinner.
					loading = false;
					hideLoading();
				}

				@Override
				public void onError(String error) {
					logMessage("reqGift===fail=" + error);
					loading = false;
					// The empty view is shown only when nothing has been loaded so far; a failed
					// later page keeps the rows already listed.
					if (adapter.items.size() <= 0) {
						try {
							if (noDataLayout != null) {
								noDataLayout.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
						}
					}
					hideLoading();
				}
			});
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	public final void showGiftDetail(String code, int position) {
		try {
			copyCode = code;
			detailLayout.setVisibility(View.VISIBLE);
			codeText.setText(code);
			GiftBean gift = null;
			// Bounds-checked lookup: a negative or out-of-range position leaves gift null, so only
			// the code is shown and the tip keeps its previous text.
			if (position >= 0) {
				try {
					if (position < adapter.items.size()) {
						gift = adapter.items.get(position);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
				}
			}
			if (gift != null) {
				// The tip says the gift expires on endDate and should be used soon.
				String tip = "礼包将于" + gift.endDate + "过期，请尽快使用";
				tipText.setText(tip);
				// Status 0 triggers a full refresh: the items are cleared, page is reset to 1, a
				// new request is issued, and the footer is removed so it can be added again when
				// the last page loads.
				if (gift.status == 0) {
					logMessage("礼包状态改变，刷新下数据");
					try {
						if (adapter.items != null) {
							adapter.items.clear();
						}
						page = 1;
						loadGifts();
						giftList.removeFooterView(footerView);
					} catch (Exception e) {
						LogUtil.logError(e);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			giftList = (ListView) ViewUtils.findViewById(rootView, getIdByName("ys_lv_gift_frg"));
			noDataLayout = (LinearLayout) ViewUtils.findViewById(rootView, getIdByName("ys_ly_no_data_gift_frg"));
			detailLayout = ViewUtils.findViewById(rootView, getIdByName("ys_ly_gift_frg"));
			codeText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_code_gift_detail"));
			tipText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_tip_gift_detail"));
			bindClickListeners(new String[]{"ys_btn_return_gift_detail", "ys_btn_copy_gift_detail"});
			adapter = new GiftAdapter(activity);
			LayoutInflater inflater = LayoutInflater.from(activity);
			int footId = SdkHelper.getResourceId(activity, "ys_foot_layout", "layout");
			footerView = inflater.inflate(footId, null);
			giftList.setDivider(new ColorDrawable(Color.TRANSPARENT));
			giftList.setDividerHeight(5);
			giftList.setAdapter(adapter);
			giftList.setOnItemClickListener(new GiftItemClickListener(this));
			giftList.setOnScrollListener(new GiftScrollListener(this));
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		// Called outside the try so the first page is requested even if view setup threw;
		// loadGifts catches its own errors.
		loadGifts();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (matchesId(id, "ys_btn_return_gift_detail")) {
			detailLayout.setVisibility(View.GONE);
		} else if (matchesId(id, "ys_btn_copy_gift_detail")) {
			ViewUtils.copyToClipboard(activity, copyCode);
			detailLayout.setVisibility(View.GONE);
		}
	}

	public static boolean setLoading(GiftFragment fragment, boolean loading) {
		// Assigns and returns the new value, so a caller can set the flag inside an expression.
		return fragment.loading = loading;
	}
}
