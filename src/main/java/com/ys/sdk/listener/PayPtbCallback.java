/*
 * Handles the platform-currency balance query for the payment screen. The balance and the discount
 * ratio from the response are stored on the fragment. The current use-currency choice is then
 * reapplied so that the amounts reflect the new values. Failure shows a toast with the error.
 */
package com.ys.sdk.listener;

import android.text.TextUtils;

import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.ui.fragment.PayFragment;
import com.ys.sdk.util.LogUtil;

import org.json.JSONObject;

public class PayPtbCallback implements RequestManager.ResultCallback {
    public final PayFragment payFragment;

    public PayPtbCallback(PayFragment fragment) {
        this.payFragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        payFragment.logMessage("getPtbData====success==" + response);

        // The mask is hidden before parsing, so a JSON error still leaves it hidden.
        payFragment.hideLoading();
        try {
            JSONObject jo = new JSONObject(response);
            // A missing field defaults to "0", so the branch below is skipped only when the server
            // sends an empty string.
            String totalPlatformCurrency = jo.optString("platform_currency", "0");
            payFragment.logMessage("platform_currency====" + totalPlatformCurrency);

            if (!TextUtils.isEmpty(totalPlatformCurrency)) {
                payFragment.platformCurrencyTotal = payFragment.parseDouble(totalPlatformCurrency);//平台币
                // The discount ratio is read in the same branch, so both values are updated
                // together or not at all.
                payFragment.maxDiscountRatio = payFragment.parseDouble(jo.optString("platform_currency_discount", "0"));
            }

            payFragment.logMessage("checkPtbSuccess=====totalNum=" + payFragment.platformCurrencyTotal);

            // This runs even when the fields were not updated, recomputing with the values already
            // stored.
            payFragment.applyPlatformCurrency(payFragment.usePlatformCurrency);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onError(String error) {
        payFragment.logMessage("getPtbData====fail==" + error);

        payFragment.hideLoading();

        new ToastHelper(payFragment.activity).showMessage("获取平台币数量失败：" + error, true);
    }
}
