/*
 * Firmware callback: send code, failure, string result, cancel with a command code, and update
 * progress counts.
 */
package com.telbevan.library.ble.interfaces;

public interface IFirmwareCallBack {
    void sendSuccess(int resultCode);

    void onFail(String errorCode, String errorMsg);

    void onSuccess(String value);

    void cancel(int cmd);

    void updatingProgress(String fileLen, long sendLen, long totalLen, int progress);
}
