/*
 * One gift pack of the gift list (SdkHelper.parseGiftCodes). code is what a tap claims through
 * SdkHelper.httpGet; state 1 means already claimed; status 0 makes the page reload after a claim.
 */
package com.ys.sdk.param;

public class GiftBean {

	public String title;
	public String description;
	public String validDate;
	public String endDate;
	public String code;
	public int state;
	public int status;
	public int remainNum;

	@Override
	public String toString() {
		return "GiftBean{" +
				"title='" + title + '\'' +
				", valid_date='" + validDate + '\'' +
				", end_date='" + endDate + '\'' +
				", code='" + code + '\'' +
				", state=" + state +
				", status=" + status +
				", remain_num=" + remainNum +
				'}';
	}
}
