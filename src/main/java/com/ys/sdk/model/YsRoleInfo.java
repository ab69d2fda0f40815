/*
 * Mutable description of a game role as reported at one of five scene codes. It carries the role's
 * server, currency balance, vip level, guild name, two timestamps and reincarnation level. Field
 * initializers give defaults: scene 1, level 1, empty Strings and zero counters. An instance built
 * with the no-argument constructor therefore has no null Strings until a setter or the full
 * constructor passes one.
 */
package com.ys.sdk.model;

public class YsRoleInfo {

    /**
     * The scene codes run from 1 to 5 and are meant for scene_Id. Neither constructor nor setter
     * checks the value against them.
     */
    public static final int SCENE_SELECT_SERVER = 0x01;//选择服务器
    public static final int SCENE_CREATE_ROLE = 0x02;//创建角色
    public static final int SCENE_ENTER_GAME = 0x03;//进入游戏
    public static final int SCENE_LEVEL_UP = 0x04;//游戏中升级
    public static final int SCENE_REINCARNATE = 0x05;//转生

    //1.选择服务器(默认) 2.创建角色 3.进入游戏 4.游戏中角色升级 5.游戏中角色转生
    private int scene_Id = SCENE_SELECT_SERVER;
    //角色id
    private String roleId = "";
    //角色名字
    private String roleName = "";
    //角色等级
    private int roleLevel = 1;
    //角色所在服务器Id
    private String serverId = "";
    //角色所在服务器名字
    private String severName = "";
    //游戏币余额
    private int balance = 0;
    //vip等级
    private int vip = 0;
    //公会名称
    private String partyName = "";
    //创建角色的时间戳
    private int roleCTime = 0;
    //角色等级变化时间戳
    private int roleLevelMTime = 0;
    //角色转生等级
    private int reincarnateLevel = 0;

    /**
     * Keeps the field-initializer defaults, for example roleLevel 1 and scene_Id
     * SCENE_SELECT_SERVER.
     */
    public YsRoleInfo() {
    }

    /**
     * Overwrites every default, including with null or 0 if those are passed. The twelve arguments
     * follow the field declaration order.
     */
    public YsRoleInfo(int scene_Id, String roleId, String roleName, int roleLevel, String serverId,
                      String severName, int balance, int vip, String partyName, int roleCTime,
                      int roleLevelMTime, int reincarnateLevel) {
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

    /**
     * Stored as int, whose maximum is 2147483647. A seconds-based timestamp fits, while a
     * millisecond value such as 1000 times that would not.
     */
    public int getRoleCTime() {
        return roleCTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * Same int range as roleCTime applies.
     */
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

    /**
     * Accepts any int, not just the five scene constants.
     */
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


    /**
     * Prints all twelve fields, quoting the String ones.
     */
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
