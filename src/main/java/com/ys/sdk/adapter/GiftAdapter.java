/*
 * Renders gift-pack rows from the public items list. Callers fill that list and then notify the
 * adapter. A row with state 1 gets an orange "查看" button and hides the remaining count. Every
 * other state gets a blue "领取" button and shows "剩余N个" from remainNum, plus the validity date.
 * Child views are resolved by name through SdkHelper once per inflated row and kept in a
 * GiftViewHolder.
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
import com.ys.sdk.param.GiftBean;
import com.ys.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表页面，适配器
 */
public class GiftAdapter extends BaseAdapter {

    /**
     * Starts empty. Callers fill it and then call notifyDataSetChanged.
     */
    public List<GiftBean> items = new ArrayList<>();
    public Activity activity;

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        GiftViewHolder holder;
        // Name lookups happen only when a row is first inflated. Recycled rows take the holder
        // back from the tag.
        if (convertView == null) {
            holder = new GiftViewHolder();
            item = LayoutInflater.from(activity).inflate(SdkHelper.getResourceId(activity, "ys_gift_item", "layout"), parent, false);
            holder.titleView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_title_gift_item", "id"));
            holder.timeView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_time_gift_item", "id"));
            holder.descView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_desc_gift_item", "id"));
            holder.numView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_num_gift_item", "id"));
            holder.submitView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_submit_gift_item", "id"));
            ImageView iconView = (ImageView) item.findViewById(SdkHelper.getResourceId(activity, "ys_img_icon_gift_item", "id"));
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (GiftViewHolder) item.getTag();
        }
        GiftBean gift = items.get(position);
        try {
            holder.titleView.setText(gift.title);
            holder.descView.setText(gift.description);
            String bgName = "ys_blue_button";
            String btnText = "领取";
            // numView visibility is set in both branches. A recycled row may still carry GONE from
            // an earlier state-1 gift.
            if (gift.state == 1) {
                bgName = "ys_orange_button";
                btnText = "查看";
                holder.numView.setVisibility(View.GONE);
            } else {
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setText("剩余" + gift.remainNum + "个");
            }

            String timeText = "有效期：" + gift.validDate;
            holder.timeView.setText(timeText);


            // The drawable is looked up by name on every bind, because the colour depends on the
            // state.
            holder.submitView.setBackgroundResource(SdkHelper.getResourceId(activity, bgName, "drawable"));
            holder.submitView.setText(btnText);

        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return item;
    }

    public static class GiftViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView descView;
        public TextView numView;
        public TextView submitView;
    }
}
