/*
 * Login result: a session key and alias, plus credentials for the Tuya account and for the MQTT
 * broker connection.
 */
package com.vallalor.common.entity.response;

public class LoginInfo {

    public String sessionKey;
    public String alias;

    public String tuyaAccount; // 涂鸦账户
    public String tuyaPassword; // 涂鸦密码

    public String mqttAddress;
    public int mqttPort; // mqtt代理服务端口
    public String mqttUsername;
    public String mqttPassword; // mqtt登入密码

}
