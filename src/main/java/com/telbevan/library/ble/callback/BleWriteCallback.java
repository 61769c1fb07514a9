package com.telbevan.library.ble.callback;

import com.telbevan.library.ble.exception.BleException;

/**
 * 写数据回调，在主线程回调
 */
public abstract class BleWriteCallback {

    /**
     * @param current   当前包序号，从1开始
     * @param total     总包数
     * @param justWrite 刚写入的数据
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    /**
     * Failure carries no packet number. Progress is known only from the last onWriteSuccess.
     */
    public abstract void onWriteFailure(BleException exception);
}
