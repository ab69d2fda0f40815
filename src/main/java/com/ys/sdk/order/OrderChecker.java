/*
 * Records payment orders locally and checks them with the server later. saveOrder stores the order
 * as pending (status 1) and posts a message with code 100 that fires 60 seconds later on a
 * dedicated "order" thread. When the message arrives, the handler starts an OrderCheckTask on the
 * shared thread pool, but only while checking is true. The task may post the same message again,
 * which makes a retry loop that runs once a minute.
 */
package com.ys.sdk.order;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ys.sdk.YueShengSdk;
import com.ys.sdk.util.LogUtil;
import com.ys.sdk.util.ThreadPools;

public class OrderChecker {

    /**
     * Gates every scheduled check. While it is false, messages that arrive are only logged, and
     * that check is dropped rather than put off.
     */
    public boolean checking = false;
    public Handler handler;

    public static volatile OrderChecker instance;

    public OrderChecker() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("order");
            handlerThread.start();
            // The handler is bound to the looper of the "order" thread, so the delayed messages
            // are delivered there and never on the UI thread.
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 100) {
                        String orderId = (String) msg.obj;
                        // 订单检查模式是开启状态，才允许去访问服务器的订单信息端口。
                        if (checking) {
                            // The network request runs on the pool, so the handler thread stays
                            // free for other delayed messages.
                            ThreadPools.executor.execute(new OrderCheckTask(OrderChecker.this, orderId));
                        } else {
                            log("no need to checkOrder");
                        }
                    }
                }
            };
        }
    }

    /**
     * Double-checked creation. Only the first call builds the handler thread.
     */
    public static OrderChecker getInstance() {
        if (instance == null) {
            synchronized (OrderChecker.class) {
                if (instance == null) {
                    instance = new OrderChecker();
                }
            }
        }
        return instance;
    }

    public final void log(String msg) {
        LogUtil.logger.warning("OrderCheck>>>" + msg);
    }

    /**
     * 存入sqlite，并延时校验订单
     *
     * @param cpOrderId 支付订单号
     * @param desc 业务描述
     * @param fee 支付金额
     */
    public void saveOrder(String cpOrderId, String desc, int fee) {
        log("checkOrder>>>>orderId=" + cpOrderId + ">>>>>");
        String userId = YueShengSdk.getInstance().getCurrentUserId();
        OrderDao orderDao = OrderDao.getInstance();
        ContentValues values = new ContentValues();
        values.put("uid", userId);
        values.put("order_id", cpOrderId);
        values.put("productname", desc);
        // Product id, product type and pay type are always these constants. Only the description
        // and the amount come from the caller.
        values.put("productid", "1");
        values.put("producttype", "gift");
        values.put("paytype", "1");
        values.put("money", (float) fee);
        // Stored in seconds, not milliseconds, so the value fits the int read back in OrderDao.
        values.put("createtime", System.currentTimeMillis() / 1000L);
        // Status 1 marks the order as pending. OrderCheckTask later sets 1000 on success or -1
        // when the server returns an error.
        values.put("status", 1);
        values.put("retry", 0);
        // 订单不存在时才插入
        if (!orderDao.isOrderExists(cpOrderId)) {
            DbHolder.database.insert(orderDao.tableName, null, values);
        }
        // 延时 60 秒，校验用户的订单是否成功
        Message message = Message.obtain();
        message.what = 100;
        message.obj = cpOrderId;
        // The check is due 60,000 ms (60 s) later, carrying the order id in obj.
        handler.sendMessageDelayed(message, 1000 * 60);
    }
}
