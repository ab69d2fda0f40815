/*
 * Plain holder for one purchase, whose public fields channels read directly in doSubmitPay.
 */
package com.ys.sdk.channel2;

public class PayInfo {
    public String goodsAttribute;
    public String payChannel;
    public String payCurrency;
    public String goodsId;
    public String orderId;
    public int goodsNum;
    public String goodsName;
    public int money;

    /**
     * The first constructor argument is orderId, ahead of goodsAttribute, which differs from the
     * field order.
     */
    public PayInfo(String orderId, String goodsAttribute, String payChannel, String payCurrency, String goodsId, int goodsNum, String goodsName, int money) {
        this.goodsAttribute = goodsAttribute;
        this.payChannel = payChannel;
        this.payCurrency = payCurrency;
        this.goodsId = goodsId;
        this.orderId = orderId;
        this.goodsNum = goodsNum;
        this.goodsName = goodsName;
        this.money = money;
    }

    /**
     * Builds the JSON by string concatenation, so every value is quoted as a string, including the
     * ints goodsNum and money (money 6 becomes "money":"6"); goodsName goes under the key name.
     */
    public String toJson() {
        return "{\"goods_attribute\":\""+goodsAttribute+"\",\"pay_channel\":\""+payChannel+"\",\"pay_currency\":\""
                +payCurrency+"\",\"goods_id\":\""+goodsId+"\",\"orderId\":\""+orderId+"\",\"goods_num\":\""+goodsNum+"\",\"name\":\""
                +goodsName+"\",\"money\":\""+money+"\"}";
    }

    @Override
    public String toString() {
        return "PayInfo{" +
                "goods_attribute='" + goodsAttribute + '\'' +
                ", pay_channel='" + payChannel + '\'' +
                ", pay_currency='" + payCurrency + '\'' +
                ", goods_id='" + goodsId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goods_num=" + goodsNum +
                ", name='" + goodsName + '\'' +
                ", money=" + money +
                '}';
    }
}
