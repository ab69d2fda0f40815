/*
 * Click handler for a voucher's action button that starts a server request for that voucher. It
 * reaches the VouchersFragment through the adapter's listener, which it casts to
 * VouchersListCallback. It then shows the fragment's loading state and marks the fragment as
 * loading. Finally it sends the request with the fragment's activity and a
 * VouchersRequestCallback that reports back to the same fragment.
 */
package com.ys.sdk.adapter;

import android.app.Activity;
import android.view.View;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.listener.VouchersListCallback;
import com.ys.sdk.listener.VouchersRequestCallback;
import com.ys.sdk.param.Voucher;
import com.ys.sdk.ui.fragment.VouchersFragment;
import com.ys.sdk.util.LogUtil;

import java.util.HashMap;

public class VoucherUseListener implements View.OnClickListener
{
    public final VoucherAdapter adapter;
    public final Voucher voucher;

    public VoucherUseListener(VoucherAdapter adapter, Voucher voucher)
    {
        this.adapter = adapter;
        this.voucher = voucher;
    }

    public void onClick(View view)
    {
        String voucherId = this.voucher.id;
        VoucherAdapter.VoucherListener listener = this.adapter.listener;
        // With no listener the click does nothing. The listener must be a VouchersListCallback,
        // because the cast sits outside the try blocks and any other type throws from onClick.
        if (listener != null)
        {
            VouchersFragment fragment = ((VouchersListCallback) listener).vouchersFragment;
            try
            {
                // Loading is shown and loading is set before the request is built, so the
                // fragment is already in its busy state by the time the callback can run.
                fragment.showLoading();
                fragment.loading = true;
                RoleReporter.getInstance();
                Activity activity = fragment.activity;
                VouchersRequestCallback callback = new VouchersRequestCallback(fragment);
                try
                {
                    // request type 25 with the voucher id and the current user
                    HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                    params.put("id", voucherId);
                    params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
                    RequestManager.getInstance().asyncRequest(activity, 25, params, callback);
                } catch (Exception e)
                {
                    LogUtil.logError(e);
                }
            } catch (Exception e)
            {
                LogUtil.logError(e);
            }
        }
    }
}
