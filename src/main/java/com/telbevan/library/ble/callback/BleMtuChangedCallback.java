/*
 * Reports an MTU request's outcome: onMtuChanged with the new size, or onSetMTUFailure with a
 * BleException.
 */
package com.telbevan.library.ble.callback;

import com.telbevan.library.ble.exception.BleException;

/**
 * 设置MTU回调，在主线程回调
 */
public abstract class BleMtuChangedCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
