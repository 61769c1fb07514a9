/*
 * Two scan states, each tied to a fixed integer code returned by getCode.
 */
package com.telbevan.library.ble.bean;

/**
 * @Description:LOT库蓝牙状态
 */
public enum BleScanState {

    STATE_IDLE(-1),

    STATE_SCANNING(1);

    private int code;

    BleScanState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
