/*
 * Asks the server whether one order has been paid and acts on the answer. A confirmed payment is
 * passed to CollectionManager, and the local row is marked with status 1000. A server error code
 * marks the row -1 and stops checking. Any other outcome posts the same message code 100 back to
 * OrderChecker's handler to retry 60 seconds later.
 */
package com.ys.sdk.order;

import android.content.ContentValues;
import android.os.Message;

import com.ys.sdk.channel2.CollectionManager;
import com.ys.sdk.channel2.PayInfo;
import com.ys.sdk.helper.RequestManager;
import com.ys.sdk.helper.SdkHelper;
import com.ys.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderCheckTask implements Runnable {

    public final String orderId;
    public final OrderChecker orderChecker;

    public OrderCheckTask(OrderChecker orderChecker, String orderId) {
        this.orderChecker = orderChecker;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        boolean needDelay = false;
        HashMap<String, String> params = RequestManager.getInstance().buildCommonParams();
        params.put("app_order_id", orderId);
        // Sends the common parameters plus app_order_id as a signed query through SdkHelper with
        // argument 16. The raw response string is parsed below.
        String response = SdkHelper.requestWithDomainSwitch(16, RequestManager.getInstance().buildSignedQuery(params));
        try {
            // A null or non-JSON response throws here, which goes to the outer catch and schedules
            // a retry.
            JSONObject result = new JSONObject(response);
            orderChecker.log("result===" + result);
            // optInt defaults to 0, so a reply without "ret" is treated the same as ret 0.
            if (result.optInt("ret", 0) == 0) {
                JSONObject data = result.getJSONObject("data");
                // Status 1 means the payment is complete. Any other value, including a missing
                // one, leads to a retry.
                int status = data.optInt("status", 0);
                orderChecker.log("status>>>>" + status);
                if (status == 1) {
                    // A missing data_list throws JSONException, which the outer catch turns into a
                    // retry before pay is called.
                    JSONObject dataList = data.getJSONObject("data_list");
                    String goodsAttribute = dataList.optString("goods_attribute");
                    String goodsName = dataList.optString("goods_name");
                    String goodsId = dataList.optString("goods_id");
                    int goodsNum = dataList.optInt("goods_num");
                    String payChannel = dataList.optString("pay_channel");
                    String payCurrency = dataList.optString("pay_currency");
                    int money = dataList.optInt("money");
                    // Builds the record from the server's goods and channel fields. optInt and
                    // optString give 0 or "" for missing keys.
                    PayInfo payInfo = new PayInfo(orderId, goodsAttribute, payChannel, payCurrency, goodsId, goodsNum, goodsName, money);
                    CollectionManager.getInstance().pay(payInfo);
                    //订单完成了，不用继续等待了, 不需要再次延时
                    try {
                        OrderDao orderDao = OrderDao.getInstance();
                        if (orderDao.isOrderExists(orderId)) {
                            ContentValues values = new ContentValues();
                            // Status 1000 takes the row out of queryPendingOrders, which selects
                            // only status 1.
                            values.put("status", 1000);
                            DbHolder.database.update(orderDao.tableName, values, "order_id = ?", new String[]{orderId});
                        }
                        orderChecker.log("订单完成，上报支付信息>>>>" + orderId);
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }else {
                    needDelay = true;
                }
            }else {
                //请求服务端，但服务端返回错误码，则停止校验订单
                try {
                    OrderDao orderDao = OrderDao.getInstance();
                    if (orderDao.isOrderExists(orderId)) {
                        ContentValues values = new ContentValues();
                        // Status -1 also takes the row out of the pending set, and no retry is
                        // scheduled.
                        values.put("status", -1);
                        DbHolder.database.update(orderDao.tableName, values, "order_id = ?", new String[]{orderId});
                    }
                    orderChecker.log("服务端终止请求>>>>" + orderId);
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }
        } catch (Exception e) {
            // Parse failures and missing objects, such as no "data", lead to another attempt
            // instead of a final status.
            needDelay = true;
            LogUtil.logError(e);
        }
        // Retries continue once a minute with no limit, until the server confirms payment or
        // returns an error, or until checking is false when a message arrives.
        if (needDelay) {
            orderChecker.log("延时再次请求>>>>" + orderId);
            Message message = Message.obtain();
            message.what = 100;
            message.obj = orderId;
            orderChecker.handler.sendMessageDelayed(message, 1000 * 60);
        }
    }
}
