package com.vallalor.common.entity.response;

import java.util.List;

public class AppMenu {
    public MenuKey key;
    public String name;
    public List<AppMenu> subMenus;
    public HotApp hotApp;

    /**
     * service is marked deprecated but still present; removing it shifts the ordinal of
     * hotAppItem.
     */
    public enum MenuKey{
        setting, // 设置
        live, // 直播
        onlineVoD, // 在线点播
        localVoD, // 本地点播
        projection, // 投影
        travel, // 玩转城市
        worldTime, // 世界时间
        introduction, // 酒店介绍
        // 首页搜索栏菜单
        hotApps, // 热门应用
        characteristic, // 特色服务
        cateringService, // 餐饮服务
        bill, // 账单
        roomService, // 房间服务
        service, // 按钮 服务（废弃）
        hotAppItem, // 热门应用下的按钮
    }

    /**
     * No-arg constructor for deserialization. subMenus nests menus recursively and may be null.
     */
    public AppMenu(){}
    public AppMenu(MenuKey key, String name, List<AppMenu> subMenus) {
        this.key = key;
        this.name = name;
        this.subMenus = subMenus;
    }
}
