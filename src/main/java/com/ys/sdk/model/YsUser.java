/*
 * Mutable holder for a user's id, session id and an extra info string. Fields are filled by the
 * three-argument constructor or by setters, and they stay null until set. toString prints all
 * three values inside quotes.
 */
package com.ys.sdk.model;

public class YsUser {

    private String userId;
    private String sessionId;
    private String extInfo;

    public YsUser() {
    }

    /**
     * Stores the three references exactly as given; nothing is validated or trimmed.
     */
    public YsUser(String userId, String sessionId, String extInfo) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.extInfo = extInfo;

    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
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

    /**
     * Prints the session id as plain text alongside the other two fields, so the full value
     * appears wherever this output is logged.
     */
    @Override
    public String toString() {
        return "YsUser{" +
                "userId='" + userId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }

}
