/*
 * Holds the signed-in user's session data: names, ids, the login token and session id, the phone,
 * and a set of integer flags for phone binding, identity checks, adulthood and notice popups.
 * remainingTime stores how long the user may still play. toString labels most fields with
 * snake_case names instead of the Java field names.
 */
package com.ys.sdk.param;

public class UserInfo {

	public String userName, inputName;
	public String userId;
	public String loginToken;
	public String sessionId;
	public String iosAuditVersion;
	public String userPhone;
	public String indulgeTips;
	public int isPhonePop;
	public int isBindphone;
	public int isIdauth;
	public int idAuth;
	public int noticePopup;
	public int noticeNoPopup;
	public int isAdult;
	public long remainingTime;//可玩时长
	public String userTag;

	@Override
	public String toString() {
		return "UserInfo{" +
				"userName='" + userName + '\'' +
				", inputName='" + inputName + '\'' +
				", userId='" + userId + '\'' +
				", loginToken='" + loginToken + '\'' +
				", sessionId='" + sessionId + '\'' +
				", ios_audit_version='" + iosAuditVersion + '\'' +
				", user_phone='" + userPhone + '\'' +
				", indulge_tips='" + indulgeTips + '\'' +
				", is_phone_pop=" + isPhonePop +
				", is_bindphone=" + isBindphone +
				", is_idauth=" + isIdauth +
				", id_auth=" + idAuth +
				", notice_popup=" + noticePopup +
				", notice_no_popup=" + noticeNoPopup +
				", is_adult=" + isAdult +
				", remaining_time=" + remainingTime +
				", userTag='" + userTag + '\'' +
				'}';
	}
}
