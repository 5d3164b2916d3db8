package com.vallalor.common.entity.response;

/**
 * 热门应用
 */

public class HotApp {
    public String name; // 名称
    public String packageName; // 包名
    public String activityName; // 主Activity名称
    public String address;//播放的地址
    public String icon; // 应用图标地址
    public String params; // 包名等数值中可替换的参数，多个参数用半角逗号分隔，如："sn,mac"
    public String paramValues; // 可替换参数当前值，格式为以半角逗号分隔的键值对
    /**
     * Independent flags; both default to false when absent.
     */
    public boolean online; // true、是播放状态 false 端口状态
    public boolean vod; // vod状态（高亮框状态）
}
