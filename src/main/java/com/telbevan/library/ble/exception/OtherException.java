/*
 * Passes the fixed code 102 and the caller's description to the BleException constructor.
 */
package com.telbevan.library.ble.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(102, description);
    }
}
