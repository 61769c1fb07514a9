/*
 * Contract for an MQTT client wrapper built on Paho: init prepares the connection, connect and
 * disconnect control it, publish, subscribe and unsubscribe report through IMqttActionListener,
 * and destroy releases the client. MQTTClient implements it and runs init from its constructor.
 */
package com.telbevan.mqtt.interfaces;

import android.content.Context;

import com.telbevan.mqtt.bean.MQTTConfig;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

public interface IMQTTOperation {

    /**
     * Takes the Context and MQTTConfig that the connection options and client are built from.
     */
    void init(Context context, MQTTConfig config);

    /**
     * mqtt 是否连接
     */
    boolean isConnected();

    /**
     * mqtt服务器是否连接
     *
     * @param serverUri 服务器地址
     */
    boolean isServerConnected(String serverUri);

    /**
     * 连接
     */
    void connect();

    /**
     * 连接断开
     */
    void disconnect();

    /**
     * 发布消息
     */
    void publish(String topic, String payload, int qos, boolean retained, Object userContext, IMqttActionListener
            callback);

    /**
     * 订阅消息
     */
    void subscribe(String[] topic, int[] qos, Object userContext, IMqttActionListener callback);

    /**
     * 取消订阅
     */
    void unsubscribe(String[] topic, Object userContext,
                     IMqttActionListener callback);

    /**
     * 用来使用完MQTT客户端后，即移除生命周期结束以及相关的依赖
     */
    void destroy();
}
