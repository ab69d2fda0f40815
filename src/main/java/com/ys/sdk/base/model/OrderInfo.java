/*
 * Carries an order id and an extra info string; with no constructor, both start as null, and
 * toString prints them as 'null' until they are set.
 */
package com.ys.sdk.base.model;

public class OrderInfo {
    private String extInfo;
    private String orderId;

    public String getExtInfo() {
        return extInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
