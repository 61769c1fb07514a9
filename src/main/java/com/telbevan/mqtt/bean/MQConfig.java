/*
 * Read-only holder for the MQTT settings passed at init: address, client id, user name, password
 * token and user id. It has only getters, so nothing in this class sets or checks the fields, and
 * each one is null until it is filled from outside.
 */
package com.telbevan.mqtt.bean;

/**
 * initMqttSDK 传入的配置(JSON: mqttUrl, clientId, userName, psdToken, userId)
 */
public class MQConfig {
    /**
     * None of the five fields is checked for null or format here.
     */
    private String mqttUrl;
    private String clientId;
    private String userName;
    private String psdToken;
    private String userId;

    public String getMqttUrl() {
        return mqttUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPsdToken() {
        return psdToken;
    }

    public String getUserId() {
        return userId;
    }
}
