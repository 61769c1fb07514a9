/*
 * Callback given to connectBleDevice. It reports a connect success or a failure carrying a
 * BleException. Disconnects come with a flag saying whether they were manual. It also carries
 * heart events with a cache flag and device events split into category, result, battery, status,
 * time and value strings.
 */
package com.telbevan.library.ble.interfaces;

import android.bluetooth.BluetoothGatt;

import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.exception.BleException;

public interface IConnectCallBack {
    /**
     * @param status    是在连接或断开连接之后调用， 关注status是否等于BluetoothGatt.GATT_SUCCESS
     */
    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * 连接中断，有可能手动disconnect，也可能是异常
     *
     * @param isActiveDisConnected true.手动断开连接 , false，异常断开连接
     */
    void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);

    void onCallBackHeartEvent(String cacheFlag, String value);
    void notifyDeviceEvent(String category, String result,String battery, String status, String time, String value);
}
