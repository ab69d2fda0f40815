/*
 * Runs the voucher-choosing popup: a list whose item clicks toggle a single selection and update a
 * hint line. The static finishSelection pushes the choice to the payment fragment and closes the
 * window. The caller fills in the list, hint view, activity and popup window fields before
 * initList runs. selected is shared with the click listeners in this package, which call
 * finishSelection to confirm or clear the choice.
 */
package com.ys.sdk.panel;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ys.sdk.adapter.SelectVoucherAdapter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.PayFragmentListener;
import com.ys.sdk.param.Voucher;

import static com.ys.sdk.util.LogUtil.logError;

public class CouponPopup {
    public ListView listView;
    public SelectVoucherAdapter adapter;
    public PopupWindow popupWindow;
    public Activity activity;
    public Voucher selected;
    public SelectListener listener;
    public int offsetY;
    public TextView hintView;

    /**
     * The listener must be a PayFragmentListener, or the cast throws. With a voucher, the summary
     * becomes its name and the amount is parsed from it. With none, the amount is 0.0 and the
     * fragment's existing summary is kept. Key 22 of payStatusMap records whether a voucher is
     * applied.
     */
    public static void finishSelection(CouponPopup popup) {
        if (popup.listener != null) {
            Voucher selectedVc = popup.selected;
            PayFragmentListener payFragmentListener = (PayFragmentListener) popup.listener;
            payFragmentListener.fragment.logMessage("onSelectFinish====" + selectedVc);
            payFragmentListener.fragment.selectedVoucher = selectedVc;
            String summary = payFragmentListener.fragment.voucherSummary;
            boolean changed = false;
            double amt = 0.0;
            if (selectedVc != null) {
                changed = true;
                summary = selectedVc.name;
                amt = payFragmentListener.fragment.parseDouble(selectedVc.amount);
            }
            payFragmentListener.fragment.updateAmountView(amt, false);
            payFragmentListener.fragment.payStatusMap.put(22, changed);
            payFragmentListener.fragment.updateVoucherItem(summary);
        }
        // The window is dismissed and nulled only while it is showing, so a second call does
        // nothing here.
        PopupWindow popupWindow = popup.popupWindow;
        if (popupWindow != null && popupWindow.isShowing()) {
            popup.popupWindow.dismiss();
            popup.popupWindow = null;
        }
    }

    public final void initList() {
        try {
            this.adapter = new SelectVoucherAdapter(this.activity);
            // ColorDrawable(0) is fully transparent, so the 15 px divider acts only as a gap
            // between items.
            this.listView.setDivider(new ColorDrawable(0));
            this.listView.setDividerHeight(15);
            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Voucher clicked = null;
                    int i;
                    // Toggle the clicked voucher; selecting one clears all others
                    if (index >= 0 && adapter.vouchers != null && index < adapter.vouchers.size()) {
                        // Example: with three vouchers and item 1 unselected, all are cleared,
                        // item 1 becomes selected and clicked is set to it. Tapping item 1 again
                        // only unselects it, and clicked stays null.
                        boolean selectedLocal = adapter.vouchers.get(index).selected;
                        if (!selectedLocal) {
                            for (i = 0; i < adapter.vouchers.size(); i++) {
                                adapter.vouchers.get(i).selected = false;
                            }
                            clicked = adapter.vouchers.get(index);
                        }
                        adapter.vouchers.get(index).selected = !selectedLocal;
                        adapter.notifyDataSetChanged();
                    }
                    // selected is assigned on every click, including out-of-range indexes, so any
                    // tap that does not select a voucher clears the choice.
                    selected = clicked;
                    if (selected != null) {
                        // The amount is appended as a separately coloured span after the plain
                        // prefix, so setText must run before append.
                        String amountText = "￥" + selected.amount + "元";
                        hintView.setText("您已选中代金券，可抵用");
                        SpannableString amountSpan = new SpannableString(amountText);
                        ForegroundColorSpan font = new ForegroundColorSpan(SdkHelper.getColorValue(activity, "ys_red3"));
                        amountSpan.setSpan(font, 0, amountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        hintView.append(amountSpan);
                    } else {
                        hintView.setText("请选择需要使用的代金券");
                    }
                }
            });
        } catch (Exception e) {
            logError(e);
        }
    }

    public interface SelectListener {
    }

}
