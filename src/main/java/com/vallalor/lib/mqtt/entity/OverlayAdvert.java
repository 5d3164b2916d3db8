package com.vallalor.lib.mqtt.entity;

/**
 * 覆盖广告 (type 2); only passed on to the bus.
 */
public class OverlayAdvert {
}
