/*
 * Sends messages to android.util.Log at debug, info, warn and error level under one fixed tag.
 * Each method drops the message when isPrint is false or the message is null.
 */
package com.telbevan.library.ble.utils;

import android.util.Log;

/**
 * BLE Log日志类
 */
public final class BleLog {

    private static String defaultTag = "FastBle";
    /**
     * Global switch that every call reads; setting it to false silences all four methods.
     */
    public static boolean isPrint = true;

    public static void d(String message) {
        if (isPrint && message != null) {
            Log.d(defaultTag, message);
        }
    }

    public static void i(String message) {
        if (isPrint && message != null) {
            Log.i(defaultTag, message);
        }
    }

    public static void w(String message) {
        if (isPrint && message != null) {
            Log.w(defaultTag, message);
        }
    }

    public static void e(String message) {
        if (isPrint && message != null) {
            Log.e(defaultTag, message);
        }
    }
}
