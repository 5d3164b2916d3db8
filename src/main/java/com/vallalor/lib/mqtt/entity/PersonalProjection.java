package com.vallalor.lib.mqtt.entity;

/**
 * 个性化投影 (type 7); serial is stamped by the MQTT service.
 */
public class PersonalProjection {
    public String serial;
}
