package com.telbevan.mqtt.interfaces;

/**
 * Entry point that binds the MQTT service and tears it down.
 */
public interface IMQTTManager {

    /**
     * 初始化MQTTSDK
     *
     * @param mqttConfig MQTTConfig对象序列化的字符串
     * @param callBack   mqtt消息回调
     */
    public void initMqttSDK(String mqttConfig, IMQTTMsgCallBack callBack);

    /**
     * 允许在Activity的onDestroy方法中销毁mqtt
     */
    void disconnectMqtt();
}
