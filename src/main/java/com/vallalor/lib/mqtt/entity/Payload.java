package com.vallalor.lib.mqtt.entity;

/**
 * MQTT message envelope: {"type":n,"data":{...}}.
 */
public class Payload<T> {
    public int type;
    public T data;
}
