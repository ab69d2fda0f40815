/*
 * Describes one payment option in a list, with its title, icon key, description, selection state
 * and channel type. The constructor fills the icon and title from the channel type.
 */
package com.ys.sdk.param;

public class PayItemBean {

	public CharSequence title;
	public String icon;
	public CharSequence desc;
	public boolean selected;
	public int type;

	public PayItemBean(boolean cbSelected, int channelType) {
		this.selected = cbSelected;
		this.type = channelType;
		// Types 5 (Alipay), 6 (WeChat Pay), 9 (platform coins) and 22 (voucher) each set an icon
		// key and a title. For example, type 6 gives icon "ys_wx". Any other type leaves icon and
		// title null.
		switch (type) {
			case 5:
				icon = "ys_zfb";
				title = "支付宝支付";
				break;
			case 6:
				icon = "ys_wx";
				title = "微信支付";
				break;
			case 9:
				icon = "ys_ptb";
				title = "平台币支付";
				break;
			case 22:
				icon = "ys_djq";
				title = "代金券";
				break;
		}
	}

	@Override
	public String toString() {
		return "PayItemBean{" +
				"title=" + title +
				", icon='" + icon + '\'' +
				", status_icon='" + null + '\'' +
				", desc=" + desc +
				", selected=" + selected +
				", type=" + type +
				", status=" + 0 +
				'}';
	}
}
