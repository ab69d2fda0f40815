/*
 * Reports the result of a voucher claim. Success shows a confirmation and lowers the SDK-wide
 * voucher count. Failure shows the server's error text.
 */
package com.ys.sdk.listener;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.ui.fragment.VouchersFragment;

public class VouchersRequestCallback implements RequestManager.ResultCallback {
    public final VouchersFragment vouchersFragment;

    public VouchersRequestCallback(VouchersFragment fragment) {
        this.vouchersFragment = fragment;
    }

    @Override
    public void onSuccess(final String result) {
        vouchersFragment.logMessage("getVouchers===success=" + result);

        VouchersFragment.showMessage(vouchersFragment, "领取成功！", true);
        // This runs only on success, so the count drops once per claimed voucher.
        YueShengSdk.getInstance().cutVouchersNum();
    }

    @Override
    public void onError(String error) {
        vouchersFragment.logMessage("getVouchers===fail=" + error);

        VouchersFragment.showMessage(vouchersFragment, error, false);
    }
}
