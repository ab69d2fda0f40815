/*
 * Click handler for an order row's copy icon. It copies the bound order's orderId to the
 * clipboard, using the owning OrderAdapter's activity as context.
 */
package com.ys.sdk.adapter;

import android.view.View;

import com.ys.sdk.param.OrderItem;
import com.ys.sdk.util.ViewUtils;

/**
 * 复制订单id
 */
public class OrderCopyListener implements View.OnClickListener
{

    public final OrderAdapter adapter;
    public final OrderItem order;

    public OrderCopyListener(OrderAdapter adapter, OrderItem order)
    {
        this.adapter = adapter;
        this.order = order;
    }

    public void onClick(View view)
    {
        ViewUtils.copyToClipboard(this.adapter.activity, this.order.orderId);
    }
}
