/*
 * Holds one MQTT session's broker address and port, client id, broker login, two topics and the
 * logged-in user name and serial number, all set once by the constructor. It is Serializable so
 * the set can be stored or passed as one object, and getHost joins address and port into a URI.
 */
package com.vallalor.lib.mqtt.entity;

import java.io.Serializable;

/**
 * Broker, credentials and topics of the MQTT session.
 */
public class MqttConnectionCache implements Serializable {
    public String mqttAddress;
    public int mqttPort;
    public String clientId;
    public String mqttUserName;
    public String mqttPassword;
    public String mainTopic;
    public String customTopic;
    public String loginUserName;
    public String loginSerialNo;

    public MqttConnectionCache(String mqttAddress, int mqttPort, String clientId, String mqttUserName, String mqttPassword,
                               String mainTopic, String customTopic, String loginUserName, String loginSerialNo) {
        this.mqttAddress = mqttAddress;
        this.mqttPort = mqttPort;
        this.clientId = clientId;
        this.mqttUserName = mqttUserName;
        this.mqttPassword = mqttPassword;
        this.mainTopic = mainTopic;
        this.customTopic = customTopic;
        this.loginUserName = loginUserName;
        this.loginSerialNo = loginSerialNo;
    }

    /**
     * The broker URI.
     */
    public String getHost() {
        return "tcp://" + mqttAddress + ":" + mqttPort;
    }
}
