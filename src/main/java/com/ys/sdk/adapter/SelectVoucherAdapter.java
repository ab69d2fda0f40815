/*
 * An adapter for choosing among Voucher objects, built like the voucher list but with a check icon
 * instead of an action button. isSelectable decides for each position whether a voucher can be
 * chosen. isEnabled passes that decision to the host widget so other rows cannot be clicked, and
 * getView uses the same test to switch those rows to gray drawables. The check icon reflects each
 * voucher's selected flag, which this class only reads and never changes.
 */
package com.ys.sdk.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.param.Voucher;
import com.ys.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectVoucherAdapter extends BaseAdapter
{

    public Activity activity;
    public List<Voucher> vouchers;

    public SelectVoucherAdapter(Activity activity)
    {
        this.vouchers = new ArrayList();
        this.activity = activity;
    }

    /**
     * Returns true only for an in-range position whose voucher has state 1. A negative or
     * too-large position, or a null list, gives false instead of throwing; for example, with three
     * vouchers, position 3 returns false without touching the list.
     */
    public boolean isSelectable(int position)
    {
        if (position >= 0 && this.vouchers != null && position < this.vouchers.size())
        {
            if (this.vouchers.get(position).state == 1) return true;
        }
        return false;
    }

    /**
     * Overriding BaseAdapter's isEnabled makes the list widget treat rows not in state 1 as
     * disabled, so they fire no item clicks.
     */
    public boolean isEnabled(int position)
    {
        return isSelectable(position);
    }

    public int getCount()
    {
        return this.vouchers.size();
    }

    public Object getItem(int position)
    {
        return this.vouchers.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are just positions.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        SelectVoucherViewHolder viewHolder = null;
        // As in the other adapters, the holder is built only for a newly inflated row and is
        // otherwise recovered from the recycled view's tag.
        if (convertView == null)
        {
            viewHolder = new SelectVoucherViewHolder();
            try
            {
                convertView = LayoutInflater.from(this.activity).inflate(
                        SdkHelper.getResourceId(this.activity, "ys_select_vouchers_item", "layout"),
                        parent, false);
                if (convertView != null)
                {
                    viewHolder.moneyView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_money_select_vouchers_item", "id"));
                    viewHolder.timeView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_time_select_vouchers_item", "id"));
                    viewHolder.descView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_desc_select_vouchers_item", "id"));
                    viewHolder.tipView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_tip_select_vouchers_item", "id"));
                    viewHolder.titleView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_title_select_vouchers_item", "id"));
                    viewHolder.checkView = (ImageView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_img_check_select_vouchers_item", "id"));
                    viewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_ly_bg_select_vouchers_item", "id"));
                }
            } catch (Exception e)
            {
                LogUtil.logError(e);
            }
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (SelectVoucherViewHolder) convertView.getTag();
        }

        // This is logged before the try, so the message is written even if binding then fails.
        LogUtil.logger.info("setContent====isT==" + this.vouchers.get(position));
        try
        {
            // The defaults describe a selectable row: blue background, blue title background and
            // an empty check.
            String checkResId = "ys_unselect2";
            String backgroundResId = "ys_djq_bg_blue2";
            String resId = "ys_bg_text_blue";
            Voucher coupon = this.vouchers.get(position);
            // Rows that are not state 1 switch all three drawables to their gray or disabled
            // forms.
            if (!isSelectable(position))
            {
                backgroundResId = "ys_djq_bg_gray2";
                resId = "ys_bg_text_gray";
                checkResId = "ys_unselect3";
            }

            // selected is applied after the selectability test, so a selected voucher shows
            // ys_selected_red even when it is not in state 1.
            if (coupon.selected)
            {
                checkResId = "ys_selected_red";
            }

            // Each lookup result is applied only when positive; otherwise the recycled row keeps
            // its previous drawable.
            int backgroundResIdInt = SdkHelper.getResourceId(this.activity, backgroundResId,
                    "drawable");
            if (backgroundResIdInt > 0)
            {
                viewHolder.backgroundLayout.setBackgroundResource(backgroundResIdInt);
            }

            int resIdInt = SdkHelper.getResourceId(this.activity, resId, "drawable");
            if (resIdInt > 0)
            {
                viewHolder.titleView.setBackgroundResource(resIdInt);
            }

            resIdInt = SdkHelper.getResourceId(this.activity, checkResId, "drawable");
            if (resIdInt > 0)
            {
                viewHolder.checkView.setImageResource(resIdInt);
            }

            // As in VoucherAdapter, only the amount after the currency sign is enlarged 1.8 times;
            // for example, money 20 gives "￥20" with "20" enlarged.
            String moneyText = "￥" + coupon.money;
            SpannableString spanText = new SpannableString(moneyText);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.8F);
            spanText.setSpan(sizeSpan, 1, moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.moneyView.setText(spanText);
            viewHolder.timeView.setText(coupon.time);
            viewHolder.tipView.setText(coupon.tip);
            viewHolder.descView.setText(coupon.desc);
            viewHolder.titleView.setText(coupon.title);
        } catch (Exception e)
        {
            LogUtil.logError(e);
        }
        return convertView;
    }

    public static class SelectVoucherViewHolder
    {
        public TextView moneyView;
        public LinearLayout backgroundLayout;
        public TextView timeView;
        public TextView descView;
        public TextView tipView;
        public TextView titleView;
        public ImageView checkView;
    }
}
