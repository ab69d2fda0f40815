/*
 * Lists Voucher objects, inflating ys_vouchers_item by resource name and caching seven child views
 * in a VoucherViewHolder stored as the row tag. getView maps each voucher's state to a button
 * caption and a pair of background drawables, then binds the title, money, time, tip and
 * description. It attaches a VoucherUseListener to the button only for state 1 and clears it
 * otherwise. The VoucherListener passed to the constructor is read by VoucherUseListener, which
 * expects it to be a VouchersListCallback.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.param.Voucher;
import com.ys.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends BaseAdapter
{

    /**
     * Read by VoucherUseListener on every click. It may be null, in which case clicks do nothing.
     */
    public VoucherListener listener;
    public Activity activity;
    /**
     * Backing list for getCount, getItem and getView. It starts empty.
     */
    public List<Voucher> vouchers;

    public VoucherAdapter(Activity activity, VoucherListener listener)
    {
        this.vouchers = new ArrayList();
        this.activity = activity;
        this.listener = listener;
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
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        VoucherAdapter.VoucherViewHolder viewHolder = null;
        // A row is inflated and its children are looked up only when nothing is recycled; a
        // recycled row carries its holder in the tag.
        if (convertView == null)
        {
            viewHolder = new VoucherAdapter.VoucherViewHolder();

            try
            {
                convertView = LayoutInflater.from(this.activity).inflate(
                        SdkHelper.getResourceId(this.activity, "ys_vouchers_item", "layout"),
                        parent, false);
                if (convertView != null)
                {
                    viewHolder.moneyView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_money_vouchers_item", "id"));
                    viewHolder.timeView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_time_vouchers_item", "id"));
                    viewHolder.descView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_desc_vouchers_item", "id"));
                    viewHolder.tipView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_tip_vouchers_item", "id"));
                    viewHolder.titleView = (TextView) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_tv_title_vouchers_item", "id"));
                    viewHolder.useButton = (Button) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_btn_vouchers_item", "id"));
                    viewHolder.backgroundLayout = (LinearLayout) convertView.findViewById(
                            SdkHelper.getResourceId(this.activity, "ys_ly_bg_vouchers_item", "id"));
                }
            } catch (Exception e)
            {
                LogUtil.logError(e);
            }
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (VoucherAdapter.VoucherViewHolder) convertView.getTag();
        }

        Voucher coupon = this.vouchers.get(position);
        LogUtil.logger.info("setContent======" + coupon);

        try
        {
            // The defaults describe an unusable gray row. Any state outside 1 to 4 keeps all of
            // them, and state 4 changes only the caption while keeping the gray drawables.
            String backgroundResId = "ys_djq_bg_gray2";
            String titleBtnBgResId = "ys_bg_text_gray";
            String btnText = "已过期";
            boolean useable = false;

            int state = coupon.state;
            // Only state 1 sets useable, which is what later attaches the click listener. States 2
            // and 3 pick their own colors but stay unusable.
            switch (state)
            {
                case 1:
                    useable = true;
                    btnText = "可领取";
                    backgroundResId = "ys_djq_bg_green";
                    titleBtnBgResId = "ys_bg_text_green";
                    break;
                case 2:
                    useable = false;
                    btnText = "待使用";
                    backgroundResId = "ys_djq_bg_blue2";
                    titleBtnBgResId = "ys_bg_text_blue";
                    break;
                case 3:
                    useable = false;
                    btnText = "下单中";
                    backgroundResId = "ys_djq_bg_orange";
                    titleBtnBgResId = "ys_bg_text_orange";
                    break;
                case 4:
                    useable = false;
                    btnText = "已使用";
                    break;
            }

            // Drawables are looked up by name. A nonpositive id skips the call and leaves whatever
            // background the recycled row already had.
            int resId = SdkHelper.getResourceId(this.activity, backgroundResId, "drawable");
            if (resId > 0)
            {
                viewHolder.backgroundLayout.setBackgroundResource(resId);
            }

            resId = SdkHelper.getResourceId(this.activity, titleBtnBgResId, "drawable");
            if (resId > 0)
            {
                // The same drawable is applied to both the button and the title view so their
                // backgrounds match.
                viewHolder.useButton.setBackgroundResource(resId);
                viewHolder.titleView.setBackgroundResource(resId);
            }

            viewHolder.useButton.setText(btnText);
            viewHolder.titleView.setText(coupon.title);
            // The span runs from index 1 to the end, so the currency sign keeps its normal size
            // and only the amount is enlarged. For example, money 50 gives "￥50" with "50" drawn
            // at 1.8 times the text size.
            String moneyText = "￥" + coupon.money;
            SpannableString spanText = new SpannableString(moneyText);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.8F);
            spanText.setSpan(sizeSpan, 1, moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.moneyView.setText(spanText);
            viewHolder.timeView.setText(coupon.time);
            viewHolder.tipView.setText(coupon.tip);
            viewHolder.descView.setText(coupon.desc);
            // Only usable vouchers get a VoucherUseListener bound to this adapter and the row's
            // voucher. Any other row gets none, so a recycled row drops the one it had.
            viewHolder.useButton.setOnClickListener(useable ? new VoucherUseListener(this, coupon) : null);
        } catch (Exception e)
        {
            LogUtil.logError(e);
        }
        return convertView;
    }

    public static class VoucherViewHolder
    {
        public TextView moneyView;
        public LinearLayout backgroundLayout;
        public Button useButton;
        public TextView timeView;
        public TextView descView;
        public TextView tipView;
        public TextView titleView;
    }

    /**
     * Declares no methods. VoucherUseListener casts it to VouchersListCallback to reach the
     * fragment.
     */
    public interface VoucherListener
    {
    }
}
