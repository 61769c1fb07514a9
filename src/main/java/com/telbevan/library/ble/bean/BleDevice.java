/*
 * Holds one scanned Bluetooth device: getDevice() returns the platform object, while getMac() and
 * getName() return values fixed at construction.
 */
package com.telbevan.library.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的蓝牙设备。mac和name在创建时取出，BluetoothDevice不参与Gson序列化。
 */
public class BleDevice {

    private transient BluetoothDevice device;
    private String mac;
    private String name;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
        this.mac = device.getAddress();
        // May be null when the device reports no name, and a later rename is not seen.
        this.name = device.getName();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 形如 "AA:BB:CC:DD:EE:FF"
     */
    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }
}
