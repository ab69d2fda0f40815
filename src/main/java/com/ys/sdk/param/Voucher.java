/*
 * One voucher (coupon) from SdkHelper.parseCoupons. state: 1 claimable, 2 unused, 3 ordering,
 * 4 used. money is the face value shown, amount the value deducted (the same server value).
 * selected is the pay screen's choice.
 */
package com.ys.sdk.param;

public class Voucher {

	public String id;
	public String title;
	public String time;
	public String tip;
	public String desc;
	public String name;
	public String amount;
	public String money;
	public int state;
	public boolean selected;

	@Override
	public String toString() {
		return "Voucher{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", money='" + money + '\'' +
				", amount='" + amount + '\'' +
				", state=" + state +
				", selected=" + selected +
				'}';
	}
}
