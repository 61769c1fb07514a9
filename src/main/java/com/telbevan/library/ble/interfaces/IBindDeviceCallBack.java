/*
 * Outcome of bindDevice: success, or failure with a code and message.
 */
package com.telbevan.library.ble.interfaces;

public interface IBindDeviceCallBack {
    void bindSuccess();

    void bindFailed(String errorCode, String errorMsg);
}
