/*
 * Result of checkDbStoreK1: a string value, or failure with a code and message.
 */
package com.telbevan.library.ble.interfaces;

public interface IQueryK1CallBack {
    void onSuccess(String value);

    void onFail(String errorCode, String errorMsg);
}
