package com.vallalor.common.entity.response;

public class AccountInfo {
    /**
     * Dates stay as server-formatted strings; this class never parses them.
     */
    public String loginDate; // 用户上次登录时间
    public String account; // 用户帐号或者硬件ID
    public String accountName; // 用户名称或者硬件厂商名称
    public String authAccount; // iptv登录验证时的用户名，可空
    public String authPassword; // iptv登录验证时的密码，可空
    public String packName; // 关联的套餐名称
    public String alias; // 设备昵称
    public String packStartDate; // 套餐有效期开始时间
    public String activeDate;  // 套餐有效期结束时间
    public String version; // 客户端版本
}
