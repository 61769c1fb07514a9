package com.telbevan.library.ble.interfaces;

/**
 * The step type and count both arrive as strings.
 */
public interface IStepCallback {
    void stepCount(String type, String steps);

    void success(boolean flag);

    void failed(String errorCode, String errorMsg);
}
