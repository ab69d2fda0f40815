/*
 * Describes one purchase request: ratio, amount, product fields, order id, a free-form extension
 * string and the buying role. Only getters and setters act on it. toString nests the RoleInfo's
 * own toString, so one log line shows both.
 */
package com.ys.sdk.base.model;

public class PaymentInfo {
    private int ratio;
    /**
     * Kept as a double, so a sum such as 0.1 + 0.2 stored here reads as 0.30000000000000004 rather
     * than 0.3.
     */
    private double amount;
    private String orderId;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held by reference, so later changes to the passed RoleInfo object also show up through this
     * payment.
     */
    private RoleInfo roleInfo;

    /**
     * Leaves every string and roleInfo null and ratio and amount at zero; a null roleInfo prints
     * as 'null' in toString.
     */
    public PaymentInfo() {
    }

    /**
     * Parameter order differs from field order: orderId comes last, after roleInfo, so positional
     * callers must not follow the field list.
     */
    public PaymentInfo(int ratio, double amount, String extension, String productId, String productName, String productDesc, RoleInfo roleInfo, String orderId) {
        this.ratio = ratio;
        this.amount = amount;
        this.extension = extension;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.roleInfo = roleInfo;
        this.orderId = orderId;
    }

    public double getAmount() {
        return amount;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        return "PaymentInfo{" +
                "ratio=" + ratio +
                ", amount=" + amount +
                ", orderId='" + orderId + '\'' +
                ", extension='" + extension + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", roleInfo=" + roleInfo +
                '}';
    }
}
