/*
 * Result of sendWeather: a string value, or failure with a code and message.
 */
package com.telbevan.library.ble.interfaces;

public interface IWeatherCallback {
    void onSuccess(String value);
    void onFail(String errorCode, String errorMsg);
}
