/*
 * Shows the payment screen for the payment held by the SDK singleton. It fills in the account,
 * product and price, and builds one item for each distinct pay type. payStatusMap keeps each
 * type's checked state and is the source of truth: onPayItemSelected changes it, then copies it
 * into the adapter items. onResume loads the platform-currency balance and the vouchers through
 * callbacks that hold this fragment. A pay tap reads payStatusMap, builds the query for the web
 * payment URL, stores the URL and title on the singleton, records the order with OrderChecker and
 * calls navigateTo(1).
 */
package com.ys.sdk.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.adapter.PayItemAdapter;
import com.ys.sdk.adapter.SelectVoucherAdapter;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.RoleReporter;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.listener.PayFragmentListener;
import com.ys.sdk.listener.PayItemClickListener;
import com.ys.sdk.listener.PayPtbCallback;
import com.ys.sdk.listener.PayVouchersCallback;
import com.ys.sdk.order.OrderChecker;
import com.ys.sdk.param.PayItemBean;
import com.ys.sdk.param.Voucher;
import com.ys.sdk.panel.ClearSelectClickListener;
import com.ys.sdk.panel.ConfirmClickListener;
import com.ys.sdk.panel.CouponPopup;
import com.ys.sdk.panel.ShowDialogClickListener;
import com.ys.sdk.panel.ToastHelper;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.UrlConfig;
import com.ys.sdk.util.ViewUtils;
import com.ys.sdk.model.YsPaymentInfo;
import com.ys.sdk.model.YsRoleInfo;
import com.ys.sdk.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ClassName:PayFragment
 * Function: 支付界面
 */
public class PayFragment extends BaseFragment {

    public TextView accountText;//充值账号
    public TextView goodNameText;//充值商品名称
    public TextView moneyText;//商品价格
    public TextView discountText;//享受折扣
    public TextView tipText;//提示框

    public LinearLayout discountLayout;//享受折扣

    public YsPaymentInfo paymentInfo;//充值信息

    public List<PayItemBean> payItems;//保存充值类型
    public PayItemAdapter payAdapter;//充值类型适配器
    public ListView payListView;//充值类型列表
    public LinearLayout payListLayout;//充值类型列表
    public String payTypeName;//充值类型名称
    /**
     * Zero means no direct pay type is chosen. onClick fills it only from types 5 or 6 and refuses
     * to go on while it is still zero.
     */
    public int selectedPayType = 0;//本次支付方式

    /**
     * One key per listed pay type, all set to false in onViewCreated. Later reads unbox get(type)
     * to boolean, so every type shown in the adapter needs an entry here.
     */
    public HashMap<Integer, Boolean> payStatusMap = new HashMap<>();//支付类型和选中状态
    public String layoutName = "ys_pay_fragment";


    public List<Voucher> vouchers;//代金券列表
    /**
     * Text shown on the voucher item. onVouchersLoaded sets it, and choosing platform currency
     * puts it back.
     */
    public String voucherSummary;//代金券摘要
    /**
     * Null means no voucher. Its id becomes user_coupon_id, and choosing platform currency (type
     * 9) sets it back to null.
     */
    public Voucher selectedVoucher;//当前选中代金券

    /**
     * Set when the pay list holds type 9 or 22. onResume reads these flags to decide which data to
     * load.
     */
    public boolean platformCurrencyEnabled = false;//显示平台币
    public boolean voucherEnabled = false;//显示代金券


    /**
     * Set by toggling type 9 and also by onClick when the map shows 9 as checked. It also decides
     * which tip text is shown.
     */
    public boolean usePlatformCurrency = false;//是否使用平台币
    public double platformCurrencyTotal = 0;//平台币
    public double maxDiscountRatio = 0;//平台币抵扣比例

    @Override
    public String getLayoutName() {
        return layoutName;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        try {
            String[] ids = {
                    "ys_btn_pay_frg",//支付
                    "ys_img_close_pay_frg",//关闭
                    "ys_img_tip_pay_frg"//tip
            };
            bindClickListeners(ids);


            accountText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_account_pay_frg"));
            goodNameText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_good_name_pay_frg"));
            moneyText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_money_pay_frg"));
            discountText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_discount_pay_frg"));
            tipText = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_tip_pay_frg"));
            TextView label = (TextView) ViewUtils.findViewById(rootView, getIdByName("ys_tv_need_pay_frg"));

            //列表
            payListView = (ListView) ViewUtils.findViewById(rootView, getIdByName("ys_lv_pay_frg"));
            payListLayout = (LinearLayout) ViewUtils.findViewById(rootView, getIdByName("ys_ly_pay_frg"));
            discountLayout = (LinearLayout) ViewUtils.findViewById(rootView, getIdByName("ys_ly_discount_pay_frg"));

            payAdapter = new PayItemAdapter(activity);

            payListView.setAdapter(payAdapter);
            payListView.setOnItemClickListener(new PayItemClickListener(this));

        } catch (Exception e) {
            LogUtil.logError(e);
        }

        // Runs in its own try, so a failed view lookup above does not stop the payment data from
        // being read.
        try {
            // Everything below runs only when a payment is pending. Otherwise payItems stays null
            // and the list stays empty.
            if ((paymentInfo = YueShengSdk.getInstance().getPaymentInfo()) != null) {

                if (accountText != null) {
                    String account = "充值账号：" + YueShengSdk.getInstance().getUserInfo().userName;
                    accountText.setText(account);
                }

                if (goodNameText != null) {
                    String name = "充值商品：" + paymentInfo.getProductName();
                    goodNameText.setText(name);
                }

                if (moneyText != null) {
                    String money = "￥" + paymentInfo.getAmount() + " 元";
                    moneyText.setText(money);
                }


                //显示可用支付方式
                List<Integer> payList = YueShengSdk.getInstance().getPayList();
                if (payList != null) {
                    payItems = new ArrayList<>();
                    // tempSet skips repeated types and keeps the first-seen order. For example,
                    // [5, 9, 5, 22] gives the items 5, 9, 22, and each gets a false entry in
                    // payStatusMap.
                    HashSet<Integer> tempSet = new HashSet<>();
                    for (Integer payType : payList) {
                        if (!tempSet.contains(payType)) {
                            tempSet.add(payType);

                            payItems.add(new PayItemBean(false, payType));
                            payStatusMap.put(payType, false);

                            // Only types 9 and 22 turn on extra loading in onResume; every other
                            // type is a plain item.
                            switch (payType) {
                                case 9:
                                    platformCurrencyEnabled = true;
                                    break;
                                case 22:
                                    voucherEnabled = true;
                                    break;
                            }
                        }
                    }

                    // Once the adapter has the items, position 0 is toggled from unchecked to
                    // checked, which runs that type's branch in onPayItemSelected.
                    if (payItems != null) {
                        payAdapter.items = payItems;
                        payAdapter.notifyDataSetChanged();
                    }
                    //默认选中第一个
                    onPayItemSelected(0);
                }


            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (matchesId(id, "ys_img_close_pay_frg")) {
            //点击关闭
            activity.finish();
        } else if (matchesId(id, "ys_btn_pay_frg")) {
            //点击支付

            // Picked again from the checked rows on every tap, so an earlier payment's type isn't kept.
            selectedPayType = 0;
            if (payStatusMap != null) {
                // 5 and 6 can't both be checked, because checking one clears the other in
                // onPayItemSelected, so at most one direct type is picked up here. Type 9 only
                // turns usePlatformCurrency on. Type 22 adds nothing, because the voucher is sent
                // through selectedVoucher.
                for (Map.Entry<Integer, Boolean> entry : payStatusMap.entrySet()) {
                    if (entry.getValue()) {
                        switch (entry.getKey()) {
                            case 5://本次支付
                            case 6:
                                selectedPayType = entry.getKey();
                                break;
                            case 9:
                                usePlatformCurrency = true;
                                break;
                            //代金券
                            case 22:
                                break;
                        }
                    }
                }
            }

            // Zero means neither 5 nor 6 is checked, so platform currency or a voucher alone can't
            // start a payment.
            if (selectedPayType == 0) {
                new ToastHelper(activity).showMessage("请选择支付方式", true);
            } else {
                //使用web接口充值
                String query = "";
                try {
                    HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();

                    params.put("app_data", paymentInfo.getExtension());
                    params.put("app_order_id", paymentInfo.getOrderId());
                    params.put("money", paymentInfo.getAmount() + "");
                    params.put("desc", paymentInfo.getProductName());
                    params.put("pay_type", selectedPayType + "");

                    YsRoleInfo roleInfo = paymentInfo.getRoleInfo();

                    params.put("server_id", roleInfo.getServerId());//服务器id
                    params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());//悦盛账号
                    params.put("user_passwd", "");//悦盛密码
                    // An empty string is sent when no voucher is chosen.
                    params.put("user_coupon_id", selectedVoucher != null ? selectedVoucher.id : "");//代金券id

                    params.put("role_id", roleInfo.getRoleId());//角色id
                    params.put("role_level", roleInfo.getRoleLevel() + "");//角色等级

                    params.put("show_view", "1");

                    //是否使用平台币抵扣
                    params.put("use_platform_currency", usePlatformCurrency ? "1" : "0");//是否使用平台币抵扣


                    // Turns the filled map into the query string that is added after "?" below.
                    query = RequestManager.getInstance().buildSignedQuery(params);

                } catch (Exception e) {
                    // Without its parameters the payment is neither opened nor saved.
                    LogUtil.logError(e);
                    return;
                }

                String url = UrlConfig.getInstance().getUrl(11) + "?" + query;

                // The URL and the title (the label of the last checked 5 or 6) are passed through
                // the singleton, not as arguments, so both must be set before navigateTo(1).
                YueShengSdk.getInstance().setWeb_url(url);
                YueShengSdk.getInstance().setWeb_title(payTypeName);

                try {
                    // The int cast drops any fractional part of the amount before the order is
                    // saved.
                    OrderChecker.getInstance().saveOrder(paymentInfo.getOrderId(), paymentInfo.getProductName(), (int) paymentInfo.getAmount());
                } catch (Exception e) {
                    LogUtil.logError(e);
                }

                navigateTo(1);
            }

        } else if (matchesId(id, "ys_img_tip_pay_frg")) {
            //点击tip
            int visibility = tipText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            tipText.setVisibility(visibility);

            String tip = usePlatformCurrency ? "注：未完成支付的平台币，五分钟后自动返回账号" : "注：未完成支付的代金券，五分钟后自动返回账号";
            tipText.setText(tip);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取平台币
        if (platformCurrencyEnabled) {
            try {
                logMessage("获取平台币");
                showLoading();
                RoleReporter.getInstance();
                PayPtbCallback callback = new PayPtbCallback(this);
                try {
                    HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
                    params.put("user_id", YueShengSdk.getInstance().getCurrentUserId());
                    RequestManager.getInstance().asyncRequest(activity, 21, params, callback);
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }

        //获取代金券
        if (voucherEnabled) {
            try {
                logMessage("获取代金券");
                showLoading();
                //代金券
                RoleReporter.getInstance().queryPayVouchers(activity, paymentInfo.getAmount(),
                        new PayVouchersCallback(this));
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }

    /**
     * 更新抵扣信息和总价格
     */
    public final void updateAmountView(double use_amount, boolean flag) {
        // The discount row is shown only while platform currency is in use or a voucher is chosen.
        // flag picks the label: true gives the platform-currency text, false the voucher text.
        if (!usePlatformCurrency && selectedVoucher == null) {
            discountLayout.setVisibility(View.GONE);
        } else {
            String flagText = flag ? "平台币抵扣" : "代金券抵扣";

            discountText.setText(flagText + use_amount + "元");
            discountLayout.setVisibility(View.VISIBLE);
        }

        //更新充值金额
        double money = paymentInfo.getAmount() - use_amount;
        String totalfee = "￥" + (money < 0 ? 0 : money) + " 元";
        moneyText.setText(totalfee);
    }

    /**
     * 计算平台币抵扣并更新显示
     */
    public final void applyPlatformCurrency(boolean isUse) {
        try {
            double ptb_num = platformCurrencyTotal;
            double use_amount = 0;

            //是否使用平台币抵扣
            double available = paymentInfo.getAmount() * maxDiscountRatio;
            double tempUseAmount = available > platformCurrencyTotal ? platformCurrencyTotal : available;

            if (isUse) {
                ptb_num = platformCurrencyTotal - tempUseAmount;

                use_amount = tempUseAmount / 100;
            }

            //更新平台币
            String info = String.format(Locale.CHINA, "平台币：<font color=\"#F9AB10\">%.0f</font> 枚", ptb_num);
            Spanned spanned = Html.fromHtml(info);
            if (payAdapter.items != null) {
                for (int i = 0; i < payAdapter.items.size(); i++) {
                    // Only the first type-9 item gets the new text; the list is refreshed once,
                    // then the loop stops.
                    if (payAdapter.items.get(i).type == 9) {
                        payAdapter.items.get(i).desc = spanned;
                        payAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            // isUse is passed on as the label flag, so a call with false while selectedVoucher is
            // set shows the voucher label with a deduction of 0.
            updateAmountView(use_amount, isUse);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    //点击充值方式类型
    public final void onPayItemSelected(int position) {

        PayItemBean clickBean = null;
        List<PayItemBean> items = payAdapter.items;
        if (items != null && position >= 0 && position < items.size()) {
            clickBean = payAdapter.items.get(position);
        }

        // A tap toggles the item: checked is the opposite of its current selected state.
        boolean checked = !clickBean.selected;

        int type = clickBean.type;

        switch (type) {
            case 9:
                //平台币特殊处理
                logMessage("statusMap===" + payStatusMap);

                // Platform currency and vouchers exclude each other. Choosing 9 unchecks 22, puts
                // back the summary and drops selectedVoucher. The map is written before
                // updateVoucherItem runs, because that method reads key 22 for the item's selected
                // state.
                if (payStatusMap.containsKey(22)) {
                    if (payStatusMap.get(22)) {
                        //更新代金券选择
                        payStatusMap.put(22, false);
                        updateVoucherItem(voucherSummary);
                        selectedVoucher = null;
                    }
                }

                payStatusMap.put(9, checked);
                usePlatformCurrency = checked;
                applyPlatformCurrency(checked);

                break;
            // 5 and 6 exclude each other only when one is checked. Unchecking 5 leaves 6 unchanged
            // and keeps the old payTypeName.
            case 5:
                payStatusMap.put(5, checked);
                if (checked) {
                    payTypeName = "支付宝支付";
                    payStatusMap.put(6, false);
                }
                break;
            case 6:
                payStatusMap.put(6, checked);
                if (checked) {
                    payTypeName = "微信支付";
                    payStatusMap.put(5, false);
                }
                break;
            //选择代金券
            case 22:
                logMessage("show 代金券");
                // This branch clears platform currency but never writes key 22, so the voucher's
                // checked state in the map is left as it was.
                if (payStatusMap.containsKey(9)) {
                    if (payStatusMap.get(9)) {
                        //更新平台币选择
                        payStatusMap.put(9, false);
                        usePlatformCurrency = false;
                    }
                }

                // The popup opens only after vouchers have loaded and the list is not empty.
                if (vouchers != null && !vouchers.isEmpty()) {
                    CouponPopup popup = new CouponPopup();
                    PayFragmentListener listener = new PayFragmentListener(this);
                    //创建代金券选择弹窗
                    try {
                        popup.activity = activity;
                        popup.listener = listener;
                        // Layout and view ids are looked up by name through SdkHelper.getResourceId,
                        // with the resource type passed as "layout" or "id".
                        int layoutId = SdkHelper.getResourceId(activity, "ys_select_vouchers_fragment", "layout");
                        View popupView = LayoutInflater.from(activity).inflate(layoutId, null);
                        Button sureButton = (Button) popupView.findViewById(SdkHelper.getResourceId(activity,
                                "ys_btn_sure_select_vouchers_frg", "id"));
                        popup.hintView = (TextView) popupView.findViewById(SdkHelper.getResourceId(activity,
                                "ys_tv_info_select_vouchers_frg", "id"));
                        ((TextView) popupView.findViewById(SdkHelper.getResourceId(activity, "ys_tv_desc_select_vouchers_frg",
                                "id"))).setOnClickListener(new ShowDialogClickListener(popup));
                        popup.listView = (ListView) popupView.findViewById(SdkHelper.getResourceId(activity,
                                "ys_lv_select_vouchers_frg", "id"));
                        popup.initList();
                        ImageView closeImage = (ImageView) popupView.findViewById(SdkHelper.getResourceId(activity,
                                "ys_img_close_select_vouchers_frg", "id"));
                        sureButton.setOnClickListener(new ConfirmClickListener(popup));
                        closeImage.setOnClickListener(new ClearSelectClickListener(popup));
                        (popup.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true)).setOutsideTouchable(false);
                        // PopupWindow.setEnterTransition and setExitTransition exist only from API
                        // 23, so older devices open the popup without the slide.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Slide slide = new Slide();
                            slide.setDuration(300L);
                            slide.setSlideEdge(Gravity.BOTTOM);
                            popup.popupWindow.setEnterTransition(slide);
                            popup.popupWindow.setExitTransition(slide);
                        }
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }

                    //在充值类型列表上方显示弹窗
                    View anchor = payListLayout;
                    List<Voucher> voucherList = vouchers;
                    if (popup.popupWindow != null) {
                        popup.offsetY = anchor.getHeight();
                        LogUtil.logger.info("offsetY======" + popup.offsetY);
                        popup.popupWindow.setHeight(popup.offsetY);
                        popup.popupWindow.setWidth(anchor.getWidth());
                        SelectVoucherAdapter voucherAdapter = popup.adapter;
                        List<Voucher> adapterVouchers = voucherAdapter.vouchers;
                        if (adapterVouchers != null) {
                            // addAll copies references, so clearing selected in the loop below
                            // also clears it on the fragment's own vouchers.
                            adapterVouchers.clear();
                            voucherAdapter.vouchers.addAll(voucherList);
                            if (!voucherAdapter.vouchers.isEmpty()) {
                                for (int i = 0; i < voucherAdapter.vouchers.size(); i++) {
                                    voucherAdapter.vouchers.get(i).selected = false;
                                }
                            }
                            voucherAdapter.notifyDataSetChanged();
                        }
                        popup.popupWindow.showAsDropDown(anchor, 0, -popup.offsetY);
                    }
                }

                // Runs the deduction again with the platform flag that may have just been cleared,
                // so the price and the discount row stay in step.
                applyPlatformCurrency(usePlatformCurrency);
                break;
        }

        //同步支付方式状态
        for (int i = 0; i < payAdapter.items.size(); i++) {
            int itemType = payAdapter.items.get(i).type;
            boolean ifSelected = payStatusMap.get(itemType);
            payAdapter.items.get(i).selected = ifSelected;
        }

        //刷新列表
        payAdapter.notifyDataSetChanged();

        //取消提示框
        tipText.setVisibility(View.GONE);
    }

    /**
     * 更新代金券条目的描述和选中状态
     *
     * @param summary 代金券摘要
     */
    public final void updateVoucherItem(String summary) {
        // Updates only the first item of type 22. It reads key 22 from payStatusMap unboxed, and
        // onViewCreated adds that key whenever the list holds type 22.
        if (payAdapter != null) {
            PayItemBean voucherItem = null;
            if (payAdapter.items != null) {
                for (int i = 0; i < payAdapter.items.size(); i++) {
                    if (payAdapter.items.get(i).type == 22) {
                        voucherItem = payAdapter.items.get(i);
                        break;
                    }
                }
            }
            if (voucherItem != null) {
                voucherItem.desc = summary;//更新标题
                voucherItem.selected = payStatusMap.get(22);

                //刷新列表
                payAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 解析数字，失败时返回0
     */
    public final double parseDouble(String value) {
        // Returns 0 for any string that does not parse, including null, and logs the error. So a
        // real "0" and a failed parse give the same result.
        double result = 0;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return result;
    }

    /**
     * 代金券加载完成
     */
    public final void onVouchersLoaded() {
        LogUtil.logger.info("loadVouchersDataFinish====mVouchersList====" + vouchers);
        // Null and an empty list both become the no-voucher text. highlighted is only ever
        // turned on here, never back off. For example, 3 vouchers give "3张可用券".
        if (vouchers == null || vouchers.isEmpty()) {
            voucherSummary = "无可用券";
        } else {
            voucherSummary = vouchers.size() + "张可用券";
            payAdapter.highlighted = true;
        }
        updateVoucherItem(voucherSummary);
    }
}
