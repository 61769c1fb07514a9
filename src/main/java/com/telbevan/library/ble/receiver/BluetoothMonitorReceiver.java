/*
 * Turns Bluetooth system broadcasts into calls on the IBLEConnectCallBack given to the
 * constructor. An ACL disconnect is reported with the remote device, the code 3 and the device
 * address lowercased with its colons removed. An adapter state change reports only STATE_ON and
 * STATE_OFF through bluetoothState. An ACL connect event reads the device but makes no callback,
 * and no callback fires when the callback is null.
 */
package com.telbevan.library.ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telbevan.library.ble.interfaces.IBLEConnectCallBack;
import com.telbevan.library.utils.LogUtils;

/**
 * 监听蓝牙广播
 */
public class BluetoothMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = BluetoothMonitorReceiver.class.getSimpleName();
    /**
     * May be null; every branch checks it before calling, so a receiver built with null makes no
     * callbacks.
     */
    private IBLEConnectCallBack mBLeConnectCallBack = null;

    public BluetoothMonitorReceiver(IBLEConnectCallBack leConnectCallBack) {
        this.mBLeConnectCallBack = leConnectCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (mBLeConnectCallBack != null) {
                        // Normalizes the address before it is logged and passed on, e.g.
                        // AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
                        String discDeviceMac = bluetoothDevice.getAddress().toLowerCase().replace(":", "");
                        LogUtils.getInstance().logd(TAG, "设备断开连接:" + discDeviceMac);
                        mBLeConnectCallBack.disConnected(bluetoothDevice, 3, discDeviceMac);
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    BluetoothDevice connectBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Defaults to 0 when the extra is absent; 0 matches neither case below, so
                    // only the log line runs.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    LogUtils.getInstance().logd(TAG, "onReceive: blueState:" + blueState);
                    // Transitional states such as turning on or turning off fall through without a
                    // callback.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            if (mBLeConnectCallBack != null) {
                                mBLeConnectCallBack.bluetoothState(BluetoothAdapter.STATE_ON);
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            if (mBLeConnectCallBack != null) {
                                mBLeConnectCallBack.bluetoothState(BluetoothAdapter.STATE_OFF);
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
