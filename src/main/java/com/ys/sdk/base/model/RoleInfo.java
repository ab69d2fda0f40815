/*
 * Describes a player's character for reporting: the scene that triggered the report, role
 * identity, server, level, balance, VIP level, party, two int time fields and a reincarnation
 * level. The SCENE_ constants name the values meant for scene_Id, but the constructor and setter
 * accept any int. Apart from the two constructors, the class has only getters, setters and
 * toString.
 */
package com.ys.sdk.base.model;

public class RoleInfo {
    /**
     * The scene codes run consecutively from 1 to 5 and none of them is 0. The no-arg constructor
     * picks SCENE_SELECT_SERVER.
     */
    public static final int SCENE_SELECT_SERVER = 1;//选择服务器
    public static final int SCENE_CREATE_ROLE = 2;//创建角色
    public static final int SCENE_ENTER_GAME = 3;//进入游戏
    public static final int SCENE_LEVEL_UP = 4;//玩家升级
    public static final int SCENE_REINCARNATE = 5;//角色转生

    /**
     * Holds one of the SCENE_ codes. Nothing here checks the range, so an out-of-range value
     * passes through to getScene_Id and toString unchanged.
     */
    private int scene_Id;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    /**
     * The field and its accessors are spelled severName, while the matching key constant,
     * Constants.SEVER_NAME, has the value "server_name".
     */
    private String severName;
    private int balance;
    private int vip;
    private String partyName;
    /**
     * roleCTime and roleLevelMTime are plain ints. The code fixes no unit for them, and no value
     * above 2147483647 can be stored.
     */
    private int roleCTime;
    private int roleLevelMTime;
    private int reincarnateLevel;

    /**
     * Builds a usable placeholder. Strings are empty rather than null, so toString never shows
     * 'null' for them; the level starts at 1 and every count and time at 0.
     */
    public RoleInfo() {
        this.scene_Id = SCENE_SELECT_SERVER;
        this.roleId = "";
        this.roleName = "";
        this.roleLevel = 1;
        this.serverId = "";
        this.severName = "";
        this.balance = 0;
        this.vip = 0;
        this.partyName = "";
        this.roleCTime = 0;
        this.roleLevelMTime = 0;
        this.reincarnateLevel = 0;
    }

    /**
     * Copies the arguments exactly as given, including nulls. A null name passed here prints as
     * 'null' in toString, unlike with the no-arg form.
     */
    public RoleInfo(int scene_Id, String roleId, String roleName, int roleLevel, String serverId, String severName, int balance, int vip, String partyName, int roleCTime, int roleLevelMTime, int reincarnateLevel) {
        this.scene_Id = scene_Id;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.severName = severName;
        this.balance = balance;
        this.vip = vip;
        this.partyName = partyName;
        this.roleCTime = roleCTime;
        this.roleLevelMTime = roleLevelMTime;
        this.reincarnateLevel = reincarnateLevel;
    }

    public int getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getReincarnateLevel() {
        return reincarnateLevel;
    }

    public int getRoleCTime() {
        return roleCTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getScene_Id() {
        return scene_Id;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSeverName() {
        return severName;
    }

    public int getVip() {
        return vip;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setReincarnateLevel(int reincarnateLevel) {
        this.reincarnateLevel = reincarnateLevel;
    }

    public void setRoleCTime(int roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelMTime(int roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setScene_Id(int scene_Id) {
        this.scene_Id = scene_Id;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSeverName(String severName) {
        this.severName = severName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "RoleInfo{" +
                "scene_Id=" + scene_Id +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", serverId='" + serverId + '\'' +
                ", severName='" + severName + '\'' +
                ", balance=" + balance +
                ", vip=" + vip +
                ", partyName='" + partyName + '\'' +
                ", roleCTime=" + roleCTime +
                ", roleLevelMTime=" + roleLevelMTime +
                ", reincarnateLevel=" + reincarnateLevel +
                '}';
    }
}
