/*
 * Callback for sendAuthRequset: whether the request was sent for a MAC, success with an online
 * flag and device, or failure.
 */
package com.telbevan.library.ble.interfaces;

import com.telbevan.library.ble.bean.BleDevice;

public interface ISendAuthCallBack {
    void AuthRequestSendResult(String mac, boolean result, String errorCode, String errorMsg);

    void success(boolean isOnline, BleDevice bleDevice);

    /**
     * 失败
     */
    void failed(String errorCode, String msg);
}
