/*
 * Holds four badge counters: a total, then notices, gifts and coupons.
 */
package com.ys.sdk.param;

public class RedDotBean {

	public int countNum;
	public int noticeNum;
	public int giftNum;
	public int couponNum;

	@Override
	public String toString() {
		return "RedDotBean{" +
				"count_num=" + countNum +
				", notice_num=" + noticeNum +
				", gift_num=" + giftNum +
				", coupon_num=" + couponNum +
				'}';
	}
}
