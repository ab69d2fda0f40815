/*
 * Holds the logged-in user's id, session id and an extra info string, and toString prints all
 * three.
 */
package com.ys.sdk.base.model;

public class UserInfo {
    private String extInfo;
    private String userId;
    private String sessionId;

    /**
     * Starts every field as an empty string, so the getters return null only if a setter or the
     * three-argument constructor was given null.
     */
    public UserInfo() {
        this.extInfo = "";
        this.userId = "";
        this.sessionId = "";
    }

    /**
     * Order matters here: extInfo comes first, before userId and sessionId.
     */
    public UserInfo(String extInfo, String userId, String sessionId) {
        this.extInfo = extInfo;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "extInfo='" + this.extInfo + '\'' +
                ", userId='" + this.userId + '\'' +
                ", sessionId='" + this.sessionId + '\'' +
                '}';
    }
}
