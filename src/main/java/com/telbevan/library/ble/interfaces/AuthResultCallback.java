/*
 * Receives an authentication flow's events, an int success code, coded failures, a per-MAC
 * validation result and time events with a cache flag.
 */
package com.telbevan.library.ble.interfaces;

public interface AuthResultCallback {
        void sendEvent(String strEvent);

        void succes(int resultCode);

        void failed(String errorCode, String errorMsg);

        void authResult(String bleMac,boolean validation);

        void notifyTimeEvent(String event,String isCache);
    }
