package com.vallalor.common.entity.response;

/**
 * 应用配置
 */
public class AppConfig {

    /**
     * Initializers act as defaults when the server omits a field: hotel service and introduction
     * start enabled, the other feature flags disabled.
     */
    public String localCity; // 酒店当前城市，如果需要显示天气时返回此项
    public boolean enableRCU = false; // 是否启用天猫精灵RCU遥控
    public boolean enableVoiceControl = false; // 是否启用语音控制
    public boolean enableProjection = false; // 是否启用投影
    public boolean enableHotelService = true; // 是否启用酒店服务
    public boolean enableHotelIntroduce = true; // 是否启用酒店简介
    public boolean enableWorldTime = false; // 是否启用世界时间
    public boolean enableClientLocalVod = false; // 是否启用客户端本地点播
    public boolean hotspot; // 是否开启热点
    public String defaultBackground; // 默认背景地址
    public String welcomeBackground; // 欢迎页背景
    public String welcome; // 欢迎语
    public String serverSerialCode; // 针对Otts无线插拔对照的HDMI转HID协议硬件串口
    /**
     * Kept as HH:mm text, e.g. 03:00; not parsed here.
     */
    public String clientRebootTime; // 客户端自动重启时间，格式 03:00
    public String vodProvider;//点播供应商
    public String settingPassword;//设置密码
    public Navigation funcNavigation; // 功能导航默认进入界面
    public String homeInfo;//代表homeinfos 对应的选项
    public boolean branded; // 是否加载启动屏动画
    public String customizeAppFont; // 定制化字体
    /**
     * Seconds, unlike Advert.duration, which is milliseconds.
     */
    public int textAdvertInterval;//广告间隔时间，单位：秒

    public boolean enableTuya = false; // 是否启用涂鸦

    public enum Navigation {
        live, // 直播
        localVod,
        thirdVod,
        service, // 服务
        home; // 首页
    }

}
