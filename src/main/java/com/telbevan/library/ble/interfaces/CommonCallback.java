/*
 * Shared result callback for many device commands: event strings, an int success code, coded
 * failures, device events split into six strings, and raw string arrays.
 */
package com.telbevan.library.ble.interfaces;

public interface CommonCallback {
        void sendEvent(String strEvent);

        void succes(int resultCode);

        void failed(String errorCode, String errorMsg);

        void notifyDeviceEvent(String category, String result,String battery, String status, String time, String value);
        void callbackData(String[] args);
    }
