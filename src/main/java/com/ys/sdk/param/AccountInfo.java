/*
 * One saved login account from the ys_account_info table: name, user id, password (stored as
 * typed), last login time and the login token for auto-login. The no-argument object has a null
 * userName, which hasAccount reads as "no account".
 */
package com.ys.sdk.param;

public class AccountInfo {

	public String userName;
	public String userId;
	public String password;
	public String lastTime;
	public String loginToken;

	public AccountInfo() {
	}

	public AccountInfo(String userName, String userId, String password, String lastTime, String loginToken) {
		this.userName = userName;
		this.userId = userId;
		this.password = password;
		this.lastTime = lastTime;
		this.loginToken = loginToken;
	}

	@Override
	public String toString() {
		return "AccountInfo{" +
				"userName='" + userName + '\'' +
				", userId='" + userId + '\'' +
				", lastTime='" + lastTime + '\'' +
				'}';
	}
}
