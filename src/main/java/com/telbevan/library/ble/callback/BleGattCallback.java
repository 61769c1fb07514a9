/*
 * Subclasses receive a connection's lifecycle: its start, a failure with a BleException, success
 * with the BluetoothGatt and status, and disconnection with its flag and status.
 */
package com.telbevan.library.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.exception.BleException;

/**
 * 连接回调，在主线程回调
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * 服务已发现后才回调
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * @param isActiveDisConnected true.主动断开（disconnect），false.异常断开
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
