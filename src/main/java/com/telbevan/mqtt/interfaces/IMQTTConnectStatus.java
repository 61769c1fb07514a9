/*
 * Connection lifecycle callbacks; MQTTClient reports connect success, failed attempts, lost
 * connections and its own disconnect through them.
 */
package com.telbevan.mqtt.interfaces;

public interface IMQTTConnectStatus {
    /**
     * mqtt连接成功时调用
     */
    void onConnectionSuccess();

    /**
     * mqtt连接失败时调用
     */
    void onConnectionFailure();

    /**
     * mqtt连接断开时调用
     */
    void onConnectionLost();

    /**
     * mqtt连接销毁时调用
     */
    void onConnectionDestroy();

}
