/*
 * Feeds a list of PayItemBean rows to a list widget, inflating the ys_pay_item layout by resource
 * name and caching its four child views in a PayItemViewHolder stored as the row's tag. Callers
 * fill the public items list and set highlighted; the host widget then calls getCount and getView,
 * and getView rebinds the title, description, icon and a status drawable from each bean. Rows of
 * type 22 get an arrow status icon and a description color that depend on selected and
 * highlighted. Other rows show a select mark only when selected. Binding errors are logged rather
 * than thrown.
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
import com.ys.sdk.param.PayItemBean;
import com.ys.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 */
public class PayItemAdapter extends BaseAdapter
{

    /**
     * Backing list read by every adapter method. It starts empty and is filled by callers, and
     * changes show only when the host widget asks for views again.
     */
    public List<PayItemBean> items;

    public Activity activity;

    /**
     * highlighted starts false and the list starts empty, so getCount returns 0 until items is
     * filled.
     */
    public PayItemAdapter(Activity activity)
    {
        this.highlighted = false;
        this.items = new ArrayList();
        this.activity = activity;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are just positions, so they are not stable across changes to items.
        return position;
    }



    public View getView(int position, View convertView, ViewGroup parent)
    {
        PayItemViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // children are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null)
        {
            viewHolder = new PayItemViewHolder();
            try
            {
                // Layout and view ids are resolved by name at run time through SdkHelper, not
                // through generated constants.
                convertView = LayoutInflater.from(this.activity).inflate(
                        SdkHelper.getResourceId(this.activity, "ys_pay_item", "layout"), parent,
                        false);
                if (convertView != null)
                {
                    viewHolder.iconView = (ImageView) convertView
                            .findViewById(SdkHelper.getResourceId(this.activity,
                                    "ys_img_icon_pay_item", "id"));
                    viewHolder.titleView = (TextView) convertView
                            .findViewById(SdkHelper.getResourceId(this.activity,
                                    "ys_tv_title_pay_item", "id"));
                    viewHolder.descView = (TextView) convertView
                            .findViewById(SdkHelper.getResourceId(this.activity,
                                    "ys_tv_desc_pay_item", "id"));
                    viewHolder.statusView = (ImageView) convertView
                            .findViewById(SdkHelper.getResourceId(this.activity,
                                    "ys_img_status_pay_item", "id"));
                }
            } catch (Exception e)
            {
                LogUtil.logError(e);
            }
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (PayItemViewHolder) convertView.getTag();
        }

        PayItemBean item = this.items.get(position);
        try
        {
            viewHolder.titleView.setText(item.title);
            viewHolder.descView.setText(item.desc);
            // Description color for type 22 rows: selected wins over highlighted, which wins over
            // the gray default. For example, selected false with highlighted true gives
            // ys_orange4.
            if (item.type == 22)
            {
                String colorName = "ys_gray12";
                if (item.selected)
                {
                    colorName = "ys_red4";
                } else if (this.highlighted)
                {
                    colorName = "ys_orange4";
                }
                viewHolder.descView.setTextColor(SdkHelper.getColorValue(this.activity, colorName));
            } else
            {
                // Other rows get the layout's color back, which a recycled type 22 row changed.
                viewHolder.descView.setTextColor(SdkHelper.getColorValue(this.activity, "ys_text_gray"));
            }

            // The bean names its icon drawable. A nonpositive id skips setImageResource, so a
            // recycled row keeps its previous icon.
            int icon = SdkHelper.getResourceId(this.activity, item.icon, "drawable");
            if (icon > 0)
            {
                viewHolder.iconView.setImageResource(icon);
            }

            // Status drawable: type 22 always gets one of three arrows, chosen in the same order
            // as the description color. Other types get ys_unselect unless selected; a selected
            // row gets ys_selected, or ys_selected2 when its type is 9.
            String status = "ys_unselect";
            if (item.type == 22)
            {
                if (item.selected)
                {
                    status = "ys_arrow_right_red";
                } else if (this.highlighted)
                {
                    status = "ys_arrow_right_yellow";
                } else
                {
                    status = "ys_arrow_right_gray";
                }
            } else
            {
                if (item.selected)
                {
                    status = "ys_selected";
                    if (item.type == 9)
                    {
                        status = "ys_selected2";
                    }
                }
            }

            icon = SdkHelper.getResourceId(this.activity, status, "drawable");
            if (icon > 0)
            {
                viewHolder.statusView.setImageResource(icon);
            }
        } catch (Exception e)
        {
            LogUtil.logError(e);
        }
        return convertView;
    }

    public static class PayItemViewHolder
    {
        public ImageView iconView;
        public ImageView statusView;
        public TextView titleView;
        public TextView descView;
    }

    /**
     * Read by getView only for unselected type 22 rows, where it switches both the color and the
     * arrow from gray to the orange and yellow variants.
     */
    public boolean highlighted;
}
