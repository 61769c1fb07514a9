/*
 * Row type for the DeviceConfig table. Its mac, K1 and sessionKey properties match that table's
 * columns, with mac as the primary key, so one row holds one watch's keys.
 */
package com.telbevan.library.ble.db;

/**
 * 设备配置: the K1 and session key kept for one watch, keyed by mac.
 */
public class DeviceConfig {
    private String mac;
    /**
     * Named K1 to match the `K1` column; its setter takes a lower-case k1.
     */
    private String K1;
    private String sessionKey;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getK1() {
        return K1;
    }

    public void setK1(String k1) {
        K1 = k1;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String toString() {
        return "DeviceConfig{" +
                "mac='" + mac + '\'' +
                ", K1='" + K1 + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                '}';
    }
}
