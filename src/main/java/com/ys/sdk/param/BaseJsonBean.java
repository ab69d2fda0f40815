/*
 * Holds a parsed server reply, a status code, a message and the data as a raw string.
 */
package com.ys.sdk.param;

public class BaseJsonBean {

	public int code;//网络返回的状态码
	public String msg;//就是返回的msg
	public String data;

	@Override
	public String toString() {
		return "BaseJsonBean{" +
				"ret=" + code +
				", msg='" + msg + '\'' +
				", data='" + data + '\'' +
				'}';
	}

}
