/*
 * Takes no arguments and passes the fixed code 100 and a fixed message to BleException.
 */
package com.telbevan.library.ble.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(100, "Timeout Exception Occurred!");
    }
}
