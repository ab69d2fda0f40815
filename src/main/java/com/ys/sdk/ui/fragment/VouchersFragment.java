/*
 * Shows a paged list of vouchers of one type. onViewCreated wires the list, adapter, radio group
 * and scroll listener, then clears the list and loads currentPage. loadVouchers asks
 * RoleReporter.queryRecordsByType for voucherType and currentPage, and onLoadSuccess appends the
 * parsed results to adapter.vouchers. The loading flag marks a request in flight: onLoadSuccess,
 * onError and showMessage clear it, and setLoading lets the listener classes set it. reload restarts from page
 * 1, and an unselectable footer marks the last page.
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
import android.widget.RadioGroup;

import com.ys.sdk.adapter.VoucherAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.VouchersListCallback;
import com.ys.sdk.listener.VouchersRadioListener;
import com.ys.sdk.listener.VouchersScrollListener;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.param.Voucher;
import com.ys.sdk.ui.BaseFragment;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ViewUtils;

import java.util.List;

import org.json.JSONObject;

public class VouchersFragment extends BaseFragment {
    public String layoutName = "ys_vouchers_fragment";
    public ListView voucherList;
    public VoucherAdapter adapter;
    /**
     * Page sent with the next request; it starts at 1 and reload resets it to 1.
     */
    public int currentPage = 1;
    /**
     * Type sent to queryRecordsByType; VouchersRadioListener holds this fragment.
     */
    public int voucherType = 1;
    /**
     * totalPages is taken from "total_page" in each response and compared with currentPage to
     * decide on the footer.
     */
    public int totalPages = 0,itemCount;
    /**
     * Set true by loadVouchers; onLoadSuccess, onError, showMessage and setLoading are the places
     * that change it afterwards.
     */
    public boolean loading = false;
    public LinearLayout emptyLayout;
    public View footerView;
    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);


        try{

            voucherList = (ListView) ViewUtils.findViewById(rootView,getIdByName("ys_lv_vouchers_frg"));
            emptyLayout = (LinearLayout) ViewUtils.findViewById(rootView,getIdByName("ys_ly_no_data_vouchers_frg"));
            RadioGroup radioGroup = (RadioGroup) ViewUtils.findViewById(rootView,getIdByName(
                            "ys_rg_vouchers_frg"));
            radioGroup.setOnCheckedChangeListener(new VouchersRadioListener(this));
            adapter = new VoucherAdapter(activity,new VouchersListCallback(this));
            // The footer is inflated once with no parent; it is added on the last page and removed
            // by clearList and reload.
            footerView = LayoutInflater.from(activity).inflate(SdkHelper.getResourceId(activity, "ys_foot_layout", "layout"), null);
            voucherList.setDivider(new ColorDrawable(Color.TRANSPARENT));
            // The divider is transparent, so it leaves only a 15-pixel gap between items.
            voucherList.setDividerHeight(15);
            voucherList.setAdapter(adapter);
            voucherList.setOnScrollListener(new VouchersScrollListener(this));
        }catch (Exception e){
            LogUtil.logError(e);
        }

        // These run outside the try block and each catches its own errors, so a failed lookup
        // still reaches the load attempt.
        clearList();
        loadVouchers();

    }



    @Override
    public void onClick(View v) {


    }



    /**
     * 刷新列表
     */
    public final void reload() {
        try{
            // Drops the current items and restarts from page 1 before fetching.
            this.adapter.vouchers.clear();
            this.currentPage = 1;
            loadVouchers();
            // Removes any footer left from a previous last page.
            voucherList.removeFooterView(footerView);
        }catch (Exception e){
            LogUtil.logError(e);
        }

    }

    /**
     * 加载代金券
     */
    public final void loadVouchers() {
        try{
            showLoading();
            loading = true;
            RoleReporter.getInstance().queryRecordsByType(activity, voucherType, currentPage,
                    new RequestManager.ResultCallback(){

                @Override
                public void onSuccess(String result) {
                    logMessage("reqVouchers===success="+result);
                    onLoadSuccess(result);
                }

                @Override
                public void onError(String msg) {
                    logMessage("reqVouchers===fail="+msg);
                    loading = false;
                    // The empty placeholder appears only if nothing is on screen, so earlier pages
                    // stay visible when a later page fails.
                    if(adapter.vouchers.size()<=0){
                        showEmpty();
                    }
                    hideLoading();
                }
            });

        }catch (Exception e){
            LogUtil.logError(e);
        }


    }

    /**
     * 加载响应
     * @param result 响应内容
     */
    private void onLoadSuccess(String result) {
        try{
            // An empty result skips parsing but still runs the empty-list and last-page checks
            // below.
            if(!TextUtils.isEmpty(result)){
                logMessage("onLoadSuccess===="+result);
                JSONObject json = new JSONObject(result);
                // optInt gives 0 when "total_page" is missing or not a number; since currentPage
                // starts at 1, no footer is added then. With total_page 3 and currentPage 3, the
                // footer is added.
                totalPages = json.optInt("total_page");
                String data = json.optString("data");
                // A null or empty parse result leaves the adapter and its display untouched.
                List<Voucher> list = SdkHelper.parseCoupons(data);
                if(list!=null && !list.isEmpty()){
                    adapter.vouchers.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
            if(adapter.vouchers.size()<=0){
                showEmpty();
            }
            if (currentPage==totalPages) {
                // The false argument makes the footer row unselectable, and null attaches no data
                // to it.
                voucherList.addFooterView(footerView, null, false);
            }


        }catch (Exception e){
            LogUtil.logError(e);
        }

        // This runs outside the try block, so the spinner is hidden even after a parse error.
        loading = false;
        hideLoading();
    }

    /**
     * 显示列表为空区域
     */
    private void showEmpty() {
        try{
            this.emptyLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            LogUtil.logError(e);
        }

    }

    /**
     * 清空数据
     */
    public final void clearList() {
        try{
            this.emptyLayout.setVisibility(View.GONE);
            this.adapter.vouchers.clear();
            voucherList.removeFooterView(footerView);
        }catch (Exception e){
            LogUtil.logError(e);
        }


    }

    /**
     * Static entry for the listener classes: it clears the loading flag, hides the spinner and
     * shows text as a toast; with clear true it also reloads from page 1.
     */
    public static void showMessage(VouchersFragment inst,String text,boolean clear){
        inst.loading = false;
        inst.hideLoading();
        new ToastHelper(inst.activity).showMessage(text,true);
        if(clear){
            inst.reload();
        }
    }

    /**
     * Sets the flag and returns the same value, so a caller can use it inline in a condition.
     */
    public static boolean setLoading(VouchersFragment inst,boolean loading){
        inst.loading = loading;
        return loading;
    }
}
