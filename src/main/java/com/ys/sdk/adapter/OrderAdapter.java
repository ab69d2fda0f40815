/*
 * Shows OrderItem rows from the public orders list, inflating ys_order_item by resource name and
 * caching its id, time, money and copy views in an OrderViewHolder kept in the row tag. getView
 * builds each label as a fixed prefix followed by the item's field. It also gives the copy icon an
 * OrderCopyListener bound to that row's order. The recharge flag selects which pair of time and
 * amount prefixes every row uses.
 */
package com.ys.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.param.OrderItem;
import com.ys.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter
{

    public Activity activity;
    public List<OrderItem> orders;

    /**
     * recharge starts false, so the first pair of prefixes is used until a caller sets it.
     */
    public OrderAdapter(Activity activity)
    {
        this.recharge = false;
        this.orders = new ArrayList();
        this.activity = activity;
    }

    public int getCount()
    {
        return this.orders.size();
    }

    public Object getItem(int position)
    {
        return this.orders.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        OrderAdapter.OrderViewHolder viewHolder = null;
        // Inflation and child lookups sit outside the try block, so an exception there reaches the
        // caller instead of being logged.
        if (convertView == null)
        {
            viewHolder = new OrderAdapter.OrderViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(
                    SdkHelper.getResourceId(this.activity, "ys_order_item", "layout"), parent,
                    false);
            viewHolder.idView = (TextView) convertView.findViewById(
                    SdkHelper.getResourceId(this.activity, "ys_tv_id_order_item", "id"));
            viewHolder.timeView = (TextView) convertView.findViewById(
                    SdkHelper.getResourceId(this.activity, "ys_tv_time_order_item", "id"));
            viewHolder.moneyView = (TextView) convertView.findViewById(
                    SdkHelper.getResourceId(this.activity, "ys_tv_money_order_item", "id"));
            viewHolder.copyView = (ImageView) convertView.findViewById(
                    SdkHelper.getResourceId(this.activity, "ys_img_copy_order_item", "id"));
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (OrderAdapter.OrderViewHolder) convertView.getTag();
        }

        OrderItem item = this.orders.get(position);
        try
        {
            String timeTitle = "消费时间：";
            String moneyTitle = "消费金额：";
            // Both prefixes are swapped together, so the time and amount labels always use
            // matching wording.
            if (this.recharge)
            {
                timeTitle = "充值时间：";
                moneyTitle = "充值金额：";
            }

            String idText = "订单id：" + item.orderId;
            timeTitle = timeTitle + item.time;
            moneyTitle = moneyTitle + item.money;
            viewHolder.idView.setText(idText);
            viewHolder.timeView.setText(timeTitle);
            viewHolder.moneyView.setText(moneyTitle);
            // Each bind sets a new listener that replaces the one from the row's earlier item, so
            // a recycled row copies the id it currently shows.
            viewHolder.copyView.setOnClickListener(new OrderCopyListener(this, item));
        } catch (Exception e)
        {
            LogUtil.logError(e);
        }
        return convertView;
    }

    public static class OrderViewHolder
    {
        public TextView idView;
        public ImageView copyView;
        public TextView timeView;
        public TextView moneyView;
    }

    public boolean recharge;
}
