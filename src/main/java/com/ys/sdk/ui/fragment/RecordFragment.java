/*
 * Shows paged consume or recharge order records in a ListView with two tabs. Setup finds the
 * views, installs an OrderAdapter and a RecordScrollListener, then resets and loads page pageNo
 * for tabType. Each load goes through RoleReporter.queryOrders. On success the JSON page is
 * appended to adapter.orders, the empty view appears when no orders remain, and the footer is
 * added when pageNo equals total_page. Tab switches and setup must call resetList before
 * loadRecords so the old tab's rows and footer are cleared first.
 */
package com.ys.sdk.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.sdk.adapter.OrderAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.RecordScrollListener;
import com.ys.sdk.param.OrderItem;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消费记录+充值记录Fragment
 */
public class RecordFragment extends BaseFragment{
    public TextView consumeTab;// 消费记录Tab
    public TextView rechargeTab;// 充值记录Tab
    public View consumeLine;// 消费记录指示线条
    public View rechargeLine;// 充值记录指示线条
    public LinearLayout emptyLayout;// 无数据
    public ListView listView;
    /**
     * Sent with each query; RecordScrollListener advances it, and resetList sets it back to 1.
     */
    public int pageNo = 1;// 页码
    /**
     * Also drives adapter.recharge through resetList, so the adapter and the query always use
     * the same tab.
     */
    public int tabType = 0;//0=消费 2=充值
    public OrderAdapter adapter;// 数据适配器
    public int itemCount;
    /**
     * Inflated once and reused; it marks the last page and is removed again on every reset.
     */
    public View footerView;// 列表底部View
    /**
     * Filled from total_page on each successful load; it stays 0 until the first reply, so the
     * footer cannot appear before then.
     */
    public int totalPages = 0;
    /**
     * Set true when a request starts; the reply, success or error, sets it back to false.
     */
    public boolean loading = false;

    @Override
    public String getLayoutName() {
        return "ys_order_fragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            listView = (ListView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_lv_order_frg"));
            consumeTab = (TextView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_tv_consume_order_frg"));
            rechargeTab = (TextView) ViewUtils.findViewById(rootView,
                    getIdByName("ys_tv_recharge_order_frg"));
            consumeLine = ViewUtils.findViewById(rootView,
                    getIdByName("ys_line_consume_order_frg"));
            rechargeLine = ViewUtils.findViewById(rootView,
                    getIdByName("ys_line_recharge_order_frg"));
            emptyLayout = (LinearLayout) ViewUtils.findViewById(rootView,
                    getIdByName("ys_ly_no_data_order_frg"));
            String[] viewIds = new String[]{"ys_tv_consume_order_frg",
                    "ys_tv_recharge_order_frg"};
            bindClickListeners(viewIds);
            adapter = new OrderAdapter(activity);
            // Inflated with a null parent, so it is not attached until addFooterView adds it to
            // the list.
            footerView = LayoutInflater.from(activity).inflate(
                    SdkHelper.getResourceId(activity, "ys_foot_layout", "layout"),
                    null);
            listView.setDivider(new ColorDrawable(0x00000000));// 列表项分隔线透明
            listView.setDividerHeight(5);// 列表项分隔线高度
            listView.setAdapter(adapter);
            // The scroll listener receives this fragment, giving it access to the loading flag,
            // the paging fields and loadRecords.
            listView.setOnScrollListener(new RecordScrollListener(this));
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        // These run outside the try above, so the first load is still attempted even if part of
        // the setup failed; each has its own catch.
        resetList();
        loadRecords();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (matchesId(viewId, "ys_tv_consume_order_frg")) {
            // Tab codes are 0 for consume and 2 for recharge, matching the tabType values sent to
            // queryOrders.
            switchTab(0);
        } else if (matchesId(viewId, "ys_tv_recharge_order_frg")) {
            switchTab(2);
        }
    }

    /** 切换Tab */
    public final void switchTab(int newTabType){
        try {
            logMessage("changeTpye===" + newTabType);
            // Tapping the active tab is ignored, so it does not trigger a needless reload; the
            // initial tab 0 therefore needs no tap.
            if(this.tabType == newTabType){
                logMessage("同一个类型，无需切换");
                return;
            }
            this.tabType = newTabType;
            // Colour ids are resolved by name at runtime; the active tab gets the blue colour and
            // a visible line, and the other tab gets gray with its line left invisible to keep the
            // layout space.
            int blueId = SdkHelper.getResourceId(activity, "ys_blue", "color");
            int grayId = SdkHelper.getResourceId(activity, "ys_gray", "color");
            int blueColor = activity.getResources().getColor(blueId);
            int grayColor = activity.getResources().getColor(grayId);
            if (this.tabType == 0) {
                consumeTab.setTextColor(blueColor);
                consumeLine.setVisibility(View.VISIBLE);
                rechargeTab.setTextColor(grayColor);
                rechargeLine.setVisibility(View.INVISIBLE);
            } else {
                consumeTab.setTextColor(grayColor);
                consumeLine.setVisibility(View.INVISIBLE);
                rechargeTab.setTextColor(blueColor);
                rechargeLine.setVisibility(View.VISIBLE);
            }
            // Old rows are cleared before the new request so results from the two tabs are never
            // mixed in the adapter.
            resetList();
            loadRecords();
        }catch (Exception e){LogUtil.logError(e);}
    }

    /** 加载充值或消费记录 */
    public final void loadRecords(){
        try {
            // Loading is shown and the flag is set before the async call, so the scroll listener
            // can see that a page is already in flight.
            showLoading();
            loading = true;//加载中
            RoleReporter.getInstance().queryOrders(activity, pageNo, tabType, new RequestManager.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    logMessage("reqRecord==="+"success="+result);
                    onLoadSuccess(result);
                    setLoading(RecordFragment.this, false);//加载完成
                    hideLoading();
                }

                @Override
                public void onError(String msg) {
                    logMessage("reqRecord==="+"fail="+msg);
                    setLoading(RecordFragment.this, false);//加载完成
                    // On failure, the empty view is shown only if nothing was loaded before, so
                    // earlier pages stay on screen after a later page fails.
                    if(adapter.orders.size() <= 0){//记录为空了
                        showNoData();
                    }
                    hideLoading();
                }
            });
        }catch (Exception e){LogUtil.logError(e);}
    }

    /** 充值记录或消费记录请求成功 */
    private void onLoadSuccess(String resultString) {
        try {
            // An empty reply skips parsing but still falls through to the empty-list and last-page
            // checks below.
            if(!TextUtils.isEmpty(resultString)){
                List<OrderItem> orderItems = null;
                logMessage("onLoadSuccess===="+resultString);
                JSONObject object = new JSONObject(resultString);
                totalPages = object.optInt("total_page");
                String dataString = object.optString("data");
                // The inner try keeps a bad data array from skipping the empty and footer checks.
                // Orders parsed before a non-object element throws are still kept and appended.
                try {
                    JSONArray array = new JSONArray(dataString);
                    orderItems = new ArrayList<>();
                    JSONObject tempObject;
                    String orderId;
                    String tradeMoney;
                    String addTime;
                    for(int i=0;i<array.length();i++){
                        // The cast throws for a non-object entry, which ends the loop at that
                        // element.
                        tempObject = (JSONObject) array.get(i);
                        orderId = tempObject.optString("order_id");
                        tradeMoney = tempObject.optString("money");
                        addTime = tempObject.optString("order_time");
                        orderItems.add(new OrderItem(orderId,tradeMoney,
                                addTime));
                    }
                } catch (Exception e) {LogUtil.logError(e);}
                // Rows are appended, not replaced, so successive pages accumulate until resetList
                // clears them.
                if(orderItems != null && !orderItems.isEmpty()){//有数据
                    adapter.orders.addAll(orderItems);
                    adapter.notifyDataSetChanged();
                }
            }
            if(adapter.orders.size() <= 0){//暂无消费记录
                showNoData();
            }
            // For example, with total_page 3 the footer is added only when pageNo is 3; a missing
            // total_page gives 0, which never matches pageNo 1.
            if(pageNo == totalPages){//最后一页
                listView.addFooterView(footerView, null, false);
            }
        }catch (Exception e){LogUtil.logError(e);}
    }

    /** 重置列表 */
    public final void resetList() {
        try {
            emptyLayout.setVisibility(View.GONE);
            // The tab flag is set on the adapter before its rows are cleared, so the next rows it
            // shows are drawn for the new tab.
            boolean rechargeType = tabType == 2;
            adapter.recharge = rechargeType;
            adapter.orders.clear();
            pageNo = 1;
            // Removing the footer lets the next last-page check add it again without it piling up.
            listView.removeFooterView(footerView);
        }catch (Exception e){LogUtil.logError(e);}
    }

    /** 暂无消费记录|充值记录 */
    public void showNoData() {
        try {
            emptyLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){LogUtil.logError(e);}
    }

    /**
     * Static setter used from the anonymous callback; the assignment expression returns the value
     * just stored.
     */
    public static boolean setLoading(RecordFragment fragment,boolean loading){
        return fragment.loading = loading;
    }
}
