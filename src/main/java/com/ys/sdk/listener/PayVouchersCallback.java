/*
 * Receives the voucher list response for a PayFragment. Both outcomes hide the loading view and
 * end with onVouchersLoaded, so the pay screen moves on whether or not the request worked. Only a
 * success with a non-empty body replaces fragment.vouchers.
 */
package com.ys.sdk.listener;

import android.text.TextUtils;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.PayFragment;

public class PayVouchersCallback implements RequestManager.ResultCallback {

    /**
     * Fragment 引用
     */
    public final PayFragment fragment;

    /**
     * 构造方法
     *
     * @param fragment Fragment 引用
     */
    public PayVouchersCallback(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        fragment.logMessage("getVouchersList====fail==" + error);
        fragment.hideLoading();
        new ToastHelper(fragment.activity).showMessage("获取代金券信息失败：" + error, true);
        // Runs after a failure too, with fragment.vouchers left as it was.
        fragment.onVouchersLoaded();
    }

    @Override
    public void onSuccess(String result) {
        fragment.logMessage("getVouchersList====success==" + result);
        fragment.hideLoading();
        onGetVouchersListSuccess(fragment, result);
        fragment.onVouchersLoaded();
    }

    /**
     * 处理优惠券列表请求成功后的响应数据，解析优惠券信息
     *
     * @param json 支付优惠券列表接口返回的JSON字符串
     */
    private void onGetVouchersListSuccess(PayFragment fragment, String json) {
        // An empty or null body keeps the current vouchers, and onVouchersLoaded still follows in
        // onSuccess.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        fragment.logMessage("onGetVouchersListSuccess====" + json);
        fragment.vouchers = SdkHelper.parseCoupons(json);
    }

}
