/*
 * Outcome of getAbilityData: an int code, or failure with a code and message.
 */
package com.telbevan.library.ble.interfaces;

public interface IGetAbilityCallback {
    void sendSuccess(int resultCode);

    void onFail(String errorCode, String errorMsg);
}
