package com.vallalor.common.entity.response;

/**
 * 模组插拔软件配置
 */
public class UvcConfig {
    /**
     * 房间号
     */
    public String roomNumber;

    /**
     * HDMI 输出通道.（模组用）
     * （1）如果非“7”且客户端有勾选“数据透传”，需要在电视上显示数据，默认显示，可在“IPTV设置-基本配置”中隐藏该功能。
     * （2）有勾选“数据显示”则显示数据在客户端，如果勾选“数据透传”，则该数据发送到模组硬件上。
     */
    public String channel;

    /**
     * 客户端名称
     */
    public String clientName;

    /**
     * 客户端编码
     */
    public String clientCode;

}
