/*
 * Mutable record of one purchase: amount, order id, product id, name and description, ratio, a
 * free-form extension string, and an attached YsRoleInfo. It can be filled through the no-argument
 * constructor and setters, or through the eight-argument constructor. toString lists every field
 * for logging.
 */
package com.ys.sdk.model;

public class YsPaymentInfo {

    //商品金额
    private double amount;
    /**
     * Carried as-is; nothing in this class parses or checks it.
     */
    private String extension;
    //订单号
    private String orderId;

    //商品ID
    private String productId;
    //商品描述
    private String productDesc;
    //商品名称
    private String productName;
    //商品比例
    private int ratio;

    /**
     * Held by reference, so changes made to the same YsRoleInfo after it is set are seen through
     * getRoleInfo.
     */
    private YsRoleInfo roleInfo;


    /**
     * Leaves every String and roleInfo null, amount at 0.0 and ratio at 0.
     */
    public YsPaymentInfo() {
    }

    /**
     * The parameter order differs from the field order: ratio comes first, productName precedes
     * productDesc, and orderId comes last. Several adjacent Strings share a type, so the compiler
     * will not catch swapped arguments.
     */
    public YsPaymentInfo(int ratio, double amount, String extension, String productId,
                         String productName, String productDesc, YsRoleInfo roleInfo, String orderId) {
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

    public YsRoleInfo getRoleInfo() {
        return roleInfo;
    }


    /**
     * No range check. Negative or zero amounts are stored unchanged.
     */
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

    public void setRoleInfo(YsRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * The output is labelled "PaymentInfo". Concatenation calls roleInfo.toString, or prints
     * "null" when no role is attached.
     */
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
