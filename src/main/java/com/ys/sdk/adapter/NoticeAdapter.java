/*
 * Lists notices with a title, start date, a type-based icon, a red unread dot, and HTML content
 * that can be collapsed. Tapping a row or its content calls onNoticeClicked. That method flips
 * showDetail, refreshes the list and, for notices still marked needReport, sends a read report.
 * The report's NoticeReadCallback marks the notice read and refreshes again. Expanded content has
 * its link spans swapped for UrlClickSpan so taps are handled in-app.
 */
package com.ys.sdk.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.panel.UrlClickSpan;
import com.ys.sdk.param.NoticeBean;
import com.ys.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息列表的适配器
 */
public class NoticeAdapter extends BaseAdapter {

    /**
     * Per-notice view state lives in each NoticeBean: showDetail, status and needReport. Expansion
     * and read state therefore survive row recycling.
     */
    public List<NoticeBean> notices = new ArrayList<>();
    public Activity activity;

    public NoticeAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        NoticeViewHolder holder;
        if (convertView == null) {
            holder = new NoticeViewHolder();
            item = LayoutInflater.from(activity).inflate(SdkHelper.getResourceId(activity, "ys_notice_item", "layout"), parent, false);
            holder.titleView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_title_notice_item", "id"));
            holder.timeView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_time_notice_item", "id"));
            holder.contentView = (TextView) item.findViewById(SdkHelper.getResourceId(activity, "ys_tv_content_notice_item", "id"));
            holder.unfoldView = (ImageView) item.findViewById(SdkHelper.getResourceId(activity, "ys_img_unfold_notice_item", "id"));
            holder.iconView = (ImageView) item.findViewById(SdkHelper.getResourceId(activity, "ys_img_icon_notice_item", "id"));
            holder.redDotView = (ImageView) item.findViewById(SdkHelper.getResourceId(activity, "ys_img_red_dog_notice_item", "id"));
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (NoticeViewHolder) item.getTag();
        }
        try {
            NoticeBean notice = notices.get(position);
            holder.titleView.setText(notice.title);
            holder.timeView.setText(notice.startDate);
            bindContent(holder, notice);

            String imgName = "ys_img_notice";
            // Types 1, 2 and 3 pick an icon. Any other value keeps the default ys_img_notice.
            switch (notice.noticeType) {
                case 1:
                    imgName = "ys_img_setting";
                    break;
                case 2:
                    imgName = "ys_img_notice";
                    break;
                case 3:
                    imgName = "ys_img_level";
                    break;
            }
            int resId = SdkHelper.getResourceId(activity, imgName, "drawable");
            // Only a positive id is applied. Otherwise the icon keeps whatever image the recycled
            // row had.
            if(resId>0){
                holder.iconView.setImageResource(resId);
            }

            // Example: status 1 and collapsed gives no dot and alpha 0.7. Status 1 and expanded
            // gives no dot and alpha 1.0. Any other status shows the dot at alpha 1.0.
            float alpha=1.f;
            if(notice.status == 1){
                holder.redDotView.setVisibility(View.GONE);
                alpha = (notice.showDetail?1.f:0.7f);
            }else{
                holder.redDotView.setVisibility(View.VISIBLE);
            }
            item.setAlpha(alpha);
            // Fresh listeners on each bind keep the captured position in step with the row's
            // current item.
            item.setOnClickListener(new NoticeClickListener(this, position));
            holder.contentView.setOnClickListener(new NoticeContentClickListener(this, position,notice));
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return item;
    }

    /**
     * Sets the content from HTML on every bind. Collapsed content is single-line and ellipsized at
     * the end, with the arrow at 0 degrees. Expanded content wraps, its links are made tappable,
     * and the arrow is rotated 180 degrees.
     */
    public final void bindContent(NoticeViewHolder holder, NoticeBean notice) {
        holder.contentView.setText(Html.fromHtml(notice.content));
        TextUtils.TruncateAt type;
        int degree;
        if (!notice.showDetail) {
            type = TextUtils.TruncateAt.END;
            degree = 0;
        } else {
            type = null;
            degree = 180;
            // 设置超链接点击方式
            TextView tv = holder.contentView;
            // LinkMovementMethod lets clickable spans in the TextView receive taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tv.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) text;
                URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                if (urlSpans.length > 0) {
                    LogUtil.logger.info("增加超链接点击事件");
                    // Spans are copied into a new builder. Each URLSpan is removed there and
                    // replaced over the same range, read from the original text, by a UrlClickSpan
                    // that holds the URL and the activity.
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    for (URLSpan span : urlSpans) {
                        LogUtil.logger.info("url=====" + span.getURL());
                        style.removeSpan(span);
                        style.setSpan(new UrlClickSpan(span.getURL(), activity), sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tv.setText(style);
                }
            }
        }


        // Applied after the text is set, so line mode, ellipsis and arrow all match the current
        // showDetail.
        holder.contentView.setSingleLine(!notice.showDetail);
        holder.contentView.setEllipsize(type);
        holder.unfoldView.setRotation(degree);
    }


    public static class NoticeViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
        public ImageView unfoldView;
        public ImageView iconView;
        public ImageView redDotView;
    }

    /**
     * 点击事件，折叠或展开内容，同时调用已读接口
     *
     * @param position position
     */
    public static void onNoticeClicked(NoticeAdapter adapter, int position) {
        try {
            NoticeBean notice = adapter.notices.get(position);
            // notice and notices.get(position) are the same object, so this flips the flag that
            // the next bind reads.
            adapter.notices.get(position).showDetail = !notice.showDetail;
            adapter.notifyDataSetChanged();
            // needReport is cleared before the request is sent. Repeat clicks while it is pending
            // therefore send nothing more.
            if (!notice.needReport) {
                return;
            }
            notice.needReport = false;
            String id = notice.id;
            RoleReporter.getInstance();
            Activity activity = adapter.activity;
            NoticeReadCallback callback = new NoticeReadCallback(adapter, notice, position);
            // 上报公告已读
            try {
                // The base request parameters plus the current user id and the notice id.
                // NoticeReadCallback receives the outcome.
                HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
                params.put("id", id);
                RequestManager.getInstance().asyncRequest(activity, 18, params, callback);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }
}
