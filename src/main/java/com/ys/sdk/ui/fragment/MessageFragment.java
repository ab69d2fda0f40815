/*
 * Paged list of notices that follows the same flow as the gift list. onViewCreated binds the list,
 * adapter, footer and scroll listener, then requests page 1. Each successful response appends the
 * parsed notices, records total_page, and adds the non-selectable footer when page equals it. The
 * loading flag is set before each request and cleared in both callbacks, and setLoading lets
 * outside code change it.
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

import com.ys.sdk.adapter.NoticeAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.MessageScrollListener;
import com.ys.sdk.param.NoticeBean;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.List;

import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

	public int itemCount;
	public LinearLayout noDataLayout;
	public ListView messageList;
	/**
	 * 1-based page index sent with each request; this class does not change it after
	 * initialization.
	 */
	public int page = 1;
	/**
	 * Stays 0 until a response arrives, so the footer check cannot match before then.
	 */
	public int totalPages = 0;
	public NoticeAdapter adapter;
	public boolean loading = false;
	public View footerView;

	@Override
	public String getLayoutName() {
		return "ys_message_fragment";
	}

	public final void loadMessages() {
		try {
			logMessage("reqData===page=" + page);
			loading = true;
			showLoading();
			RoleReporter.getInstance().queryMessages(activity, page, new RequestManager.ResultCallback() {
				@Override
				public void onSuccess(String json) {
					logMessage("reqNoticeList===success=" + json);
					try {
						// An empty body skips parsing but still reaches the empty-view check.
						if (!TextUtils.isEmpty(json)) {
							logMessage("onLoadSuccess====" + json);
							JSONObject jo = new JSONObject(json);
							totalPages = jo.optInt("total_page");
							String data = jo.optString("data");
							List<NoticeBean> newNotices = SdkHelper.parseNotices(data);
							if (newNotices != null && !newNotices.isEmpty()) {
								adapter.notices.addAll(newNotices);
								adapter.notifyDataSetChanged();
							}
						}
						if (adapter.notices.size() <= 0) {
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
							// Example: with total_page 2 the footer is added only on the response
							// for page 2; total_page 0 never matches, because page starts at 1.
							messageList.addFooterView(footerView, null, false);
						}
					} catch (Exception e) {
						LogUtil.logError(e);
					}
					// Cleared after the try so a parse error still releases the flag and the
					// spinner.
					loading = false;
					hideLoading();
				}

				@Override
				public void onError(String error) {
					logMessage("reqNoticeList===fail=" + error);
					// On error only the loading state is reset; the empty view is not shown here,
					// whatever the list holds.
					loading = false;
					hideLoading();
				}
			});
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			messageList = (ListView) ViewUtils.findViewById(rootView, getIdByName("ys_lv_message_frg"));
			noDataLayout = (LinearLayout) ViewUtils.findViewById(rootView, getIdByName("ys_ly_no_data_message_frg"));
			adapter = new NoticeAdapter(activity);
			LayoutInflater inflater = LayoutInflater.from(activity);
			int footId = SdkHelper.getResourceId(activity, "ys_foot_layout", "layout");
			footerView = inflater.inflate(footId, null);
			messageList.setDivider(new ColorDrawable(Color.TRANSPARENT));
			messageList.setDividerHeight(10);
			messageList.setAdapter(adapter);
			messageList.setOnScrollListener(new MessageScrollListener(this));
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Called outside the try so a request is made even if view setup failed.
		loadMessages();
	}

	public static boolean setLoading(MessageFragment fragment, boolean loading) {
		// Assigns and returns the new value.
		return fragment.loading = loading;
	}
}
