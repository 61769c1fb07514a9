/*
 * Reports opening and stopping, each as success or as failure with a code and message.
 */
package com.telbevan.library.ble.interfaces;

public interface IOtaCallback {
    void openSuccess();

    void openFailed(String errorCode, String errorMsg);

    void stopFialed(String errorCode, String errorMsg);

    void stopSuccess();
}
