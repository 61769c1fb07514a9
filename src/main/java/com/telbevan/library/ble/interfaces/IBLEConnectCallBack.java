/*
 * Passed to registerBroadCastReceiver; reports connects, disconnects with a code and message, and
 * adapter state as an int.
 */
package com.telbevan.library.ble.interfaces;

import android.bluetooth.BluetoothDevice;

public interface IBLEConnectCallBack {
    void connected(BluetoothDevice device);

    void disConnected(BluetoothDevice bluetoothDevice, int code, String msg);

    void bluetoothState(int mBluetoothAdapterState);
}
