/*
 * One row of the recharge or consumption record: order id, money and order time as sent by the
 * server (order_id, money, order_time).
 */
package com.ys.sdk.param;

public class OrderItem {

	public String orderId;
	public String money;
	public String time;

	public OrderItem(String orderId, String money, String time) {
		this.orderId = orderId;
		this.money = money;
		this.time = time;
	}

	@Override
	public String toString() {
		return "OrderItem{" +
				"orderId='" + orderId + '\'' +
				", money='" + money + '\'' +
				", time='" + time + '\'' +
				'}';
	}
}
