/*
 * Holds a game's startup settings (orientation flag, channel id, app key, app id and sub id) as a
 * plain mutable bean, with getters, setters and a toString for logging.
 */
package com.ys.sdk.base.model;

public class GameConfig {
    private boolean isLandscape;
    private int channelId;
    private String appKey;
    private int appId;
    private int subId;


    /**
     * The no-arg constructor leaves appKey null, every int at zero and isLandscape false, so
     * callers must fill the fields through the setters before use.
     */
    public GameConfig() {
    }

    /**
     * Arguments follow field order, so positional callers pass the landscape flag first and subId
     * last.
     */
    public GameConfig(boolean isLandscape, int channelId, String appKey, int appId, int subId) {
        this.isLandscape = isLandscape;
        this.channelId = channelId;
        this.appKey = appKey;
        this.appId = appId;
        this.subId = subId;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getSubId() {
        return subId;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    @Override
    public String toString() {
        return "GameConfig{" +
                "isLandscape=" + isLandscape +
                ", channelId=" + channelId +
                ", appKey='" + appKey + '\'' +
                ", appId=" + appId +
                ", subId=" + subId +
                '}';
    }
}
