package com.vallalor.lib.mqtt.entity;

/**
 * 系统提醒 (type 1), shown as a marquee until endTime (server ms).
 */
public class SystemNotice {
    public String message;
    public String fontColor; // #rrggbb
    public int speed;
    public int fontSize;
    public int repeatCount;
    public long endTime;
    // Float.MIN_VALUE: no scroll position yet
    public float coordinateX = Float.MIN_VALUE;
}
