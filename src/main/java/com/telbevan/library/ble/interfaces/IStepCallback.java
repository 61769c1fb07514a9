package com.telbevan.library.ble.interfaces;

/**
 * Date and step count both arrive as strings.
 */
public interface IStepCallback {
    void stepCount(String date, String steps);

    void success(boolean flag);

    void failed(String errorCode, String errorMsg);
}
