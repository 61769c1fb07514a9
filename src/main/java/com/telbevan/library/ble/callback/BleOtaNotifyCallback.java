/*
 * Adds an argument-less onFail for the OTA channel, alongside the inherited BleException failure.
 */
package com.telbevan.library.ble.callback;

/**
 * OTA通道的通知回调，与普通通道的通知同时有效
 */
public abstract class BleOtaNotifyCallback extends BleNotifyCallback {

    public abstract void onFail();
}
