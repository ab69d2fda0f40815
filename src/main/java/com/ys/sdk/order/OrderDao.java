/*
 * Reads order rows from the shared database. isOrderExists tells callers whether an id is already
 * stored. queryPendingOrders turns every row with status 1 into an OrderRecord. Writes go straight
 * through DbHolder.database, using this object's tableName. One shared instance is created lazily
 * from the SDK's current activity.
 */
package com.ys.sdk.order;

import android.content.Context;
import android.database.Cursor;

import com.ys.sdk.YueShengSdk;

import java.util.ArrayList;
import java.util.List;

public class OrderDao extends DbHolder {

    /**
     * Other classes use this name for inserts and updates, so it must match the table created by
     * OrderDbHelper.
     */
    public String tableName = "tab_order";

    public static OrderDao instance;

    public OrderDao(Context context) {
        super(context);
    }

    /**
     * The whole check runs under the class lock, so concurrent first calls build only one
     * instance. The first call needs YueShengSdk to already hold an activity for the database
     * context.
     */
    public static OrderDao getInstance() {
        synchronized (OrderDao.class) {
            if (instance == null) {
                instance = new OrderDao(YueShengSdk.getInstance().getActivity());
            }
        }
        return instance;
    }

    /**
     * True when at least one row has this order id. Because order_id is unique, that is at most
     * one row.
     */
    public boolean isOrderExists(String orderId) {
        Cursor cursor = database.rawQuery("select * from tab_order where order_id = ? ", new String[]{orderId});
        boolean ret = cursor.getCount() > 0;
        cursor.close();
        return ret;
    }

    /**
     * Returns null when the database is closed. Otherwise it returns a list that may be empty,
     * holding only rows with status 1, which saveOrder writes for new orders.
     */
    public List<OrderRecord> queryPendingOrders() {
        List<OrderRecord> recordList = null;
        if (database.isOpen()) {
            recordList = new ArrayList<>();
            Cursor cursor = database.rawQuery("select * from tab_order where status=?", new String[]{"1"});
            while (cursor.moveToNext()) {
                OrderRecord record = new OrderRecord();
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String orderid = cursor.getString(cursor.getColumnIndex("order_id"));
                String productName = cursor.getString(cursor.getColumnIndex("productname"));
                String productId = cursor.getString(cursor.getColumnIndex("productid"));
                String productType = cursor.getString(cursor.getColumnIndex("producttype"));
                String payType = cursor.getString(cursor.getColumnIndex("paytype"));
                float money = cursor.getFloat(cursor.getColumnIndex("money"));
                // createtime holds epoch seconds, as saveOrder writes them, so it fits in an int.
                int createtime = cursor.getInt(cursor.getColumnIndex("createtime"));
                int retry = cursor.getInt(cursor.getColumnIndex("retry"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                record.uid = uid;
                record.orderId = orderid;
                record.productName = productName;
                record.productId = productId;
                record.productType = productType;
                record.payType = payType;
                record.money = money;
                record.createTime = createtime;
                record.status = 1;
                record.retry = retry;
                // This read overwrites the constant above. Since the query filters on status 1,
                // the value is still 1.
                record.status = status;
                recordList.add(record);
            }
            cursor.close();
        }
        return recordList;
    }

    /**
     * One row of tab_order. Field names are camel case, while the columns are lower case.
     */
    public static class OrderRecord {
        public String uid;
        public String orderId;
        public String productName;
        public String productId;
        public String productType;
        public String payType;
        public float money;
        public int createTime;
        public int status;
        public int retry;

        @Override
        public String toString() {
            return "OrderRecord{" +
                    "uid='" + uid + '\'' +
                    ", orderid='" + orderId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", productId='" + productId + '\'' +
                    ", productType='" + productType + '\'' +
                    ", payType='" + payType + '\'' +
                    ", money=" + money +
                    ", createtime=" + createTime +
                    ", status=" + status +
                    ", retry=" + retry +
                    '}';
        }
    }
}
