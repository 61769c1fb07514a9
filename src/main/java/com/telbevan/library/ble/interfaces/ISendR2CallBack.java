/*
 * Result of sendR2CheckResult: a string value, or failure with a code and message.
 */
package com.telbevan.library.ble.interfaces;

public interface ISendR2CallBack {
    void success(String value);

    /**
     * 失败
     */
    void failed(String errorCode, String errorMsg);
}
