package com.telbevan.mqtt.interfaces;

/**
 * MQTT信息回调接口，从MQTT Service中回传消息
 */
public interface IMQTTMsgCallBack {

    /**
     * 收到MQTT推送消息的时候，从这个接口回调
     * @param messageJsonStr Json格式的字符串，反序列化它即可
     */
    public void dealWithMqttMsg(String messageJsonStr);
}
