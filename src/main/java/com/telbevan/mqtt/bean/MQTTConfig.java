/*
 * Mutable settings object for an MQTT connection: address, port, client id, credentials, session,
 * timeout, keep-alive, reconnect flag and the topics to subscribe to. Setters store each value as
 * given, with no checks. The protocol version, socket factory and will fields have only getters,
 * so they keep their defaults: the Paho default version constant, null, null, 0 and false.
 */
package com.telbevan.mqtt.bean;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import javax.net.SocketFactory;

/**
 * MQTTClient 的连接配置; 未设置的遗嘱、版本、SocketFactory 取默认值
 */
public class MQTTConfig {
    private String url;
    /**
     * The port is kept as text apart from the url; nothing here joins the two or checks the
     * number.
     */
    private String port;
    private String clientId;
    private String username;
    private String password;
    /**
     * Like the other booleans, this is false until its setter runs; the int settings below start
     * at 0.
     */
    private boolean cleanSession;
    private int connectionTimeout;
    private int keepAliveInterval;
    private boolean automaticReconnect;
    /**
     * The setter keeps the array reference it is given, so later changes to that array are visible
     * through the getter.
     */
    private String[] subscribeTopics;
    //0: 先试3.1.1, 失败再试3.1
    private int mqttVersion = MqttConnectOptions.MQTT_VERSION_DEFAULT;
    /**
     * Null unless set elsewhere, since it has no setter.
     */
    private SocketFactory socketFactory;
    private String willTopic;
    private String willPlayLoad;
    /**
     * The will fields have no setters, so topic and payload stay null, QoS stays 0 and retained
     * stays false.
     */
    private int willQos;
    private boolean willRetained;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    public boolean isAutomaticReconnect() {
        return automaticReconnect;
    }

    public void setAutomaticReconnect(boolean automaticReconnect) {
        this.automaticReconnect = automaticReconnect;
    }

    public String[] getSubscribeTopics() {
        return subscribeTopics;
    }

    public void setSubscribeTopics(String[] subscribeTopics) {
        this.subscribeTopics = subscribeTopics;
    }

    public int getMqttVersion() {
        return mqttVersion;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public String getWillTopic() {
        return willTopic;
    }

    public String getWillPlayLoad() {
        return willPlayLoad;
    }

    public int getWillQos() {
        return willQos;
    }

    public boolean isWillRetained() {
        return willRetained;
    }
}
