/*
 * Holds one int constant used as a write result code.
 */
package com.telbevan.library.ble.bean;

public class BleWriteState {
    /**
     * 所有数据写入成功
     */
    public final static int DATA_WRITE_SINGLE = 1;
};
