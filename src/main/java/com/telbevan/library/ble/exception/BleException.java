/*
 * Base type for failed Bluetooth operations, holding a numeric code and a text description that
 * toString joins into one line.
 */
package com.telbevan.library.ble.exception;

/**
 * 蓝牙操作异常：100 超时，102 其他
 */
public abstract class BleException {

    /**
     * Code and description are fixed at construction and never change.
     */
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
