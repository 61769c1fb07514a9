/*
 * Callback for sendR1AndSign: a success flag, failure code and message, and an event string via
 * notifyR2AndSign.
 */
package com.telbevan.library.ble.interfaces;

public interface ISendR1AndSignCallback {
    /**
     * 成功
     */
    void success(boolean flag);

    /**
     * 失败
     */
    void failed(String errorCode, String errorMsg);

    void notifyR2AndSign(String event);
}
