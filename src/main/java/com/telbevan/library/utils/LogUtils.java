package com.telbevan.library.utils;

import android.util.Log;

/**
 * 日志工具: one switch for all of the library's debug lines.
 */
public class LogUtils {

    private static final LogUtils instance = new LogUtils();
    public static boolean isPrint = true;

    public static LogUtils getInstance() {
        return instance;
    }

    public static void logd(String tag, String msg) {
        if (isPrint) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
