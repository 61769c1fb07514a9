/*
 * Subclasses learn whether enabling notifications succeeded or failed, and then receive each
 * notified value as raw bytes.
 */
package com.telbevan.library.ble.callback;

import com.telbevan.library.ble.exception.BleException;

/**
 * 通知回调，在主线程回调；每条通知回调一次onCharacteristicChanged
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
