package com.vallalor.common.entity;

/**
 * 定义广告位置
 */
public enum AdvPosition {
    /**
     * Declaration order fixes ordinal() and compareTo order for these positions.
     */
    normal,//普通广播
    start,//开机广播
    home;//OTT首页

}
