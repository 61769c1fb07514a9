package com.telbevan.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.RandomAccessFile;

/**
 * 文件工具: the stored device id and reads from firmware/dial files.
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    private static final String PREFS = "jxiot_device";
    private static final String KEY_IMEI = "imei";

    /**
     * Stores a generated device id once; a real IMEI can't be read on current Android.
     */
    public static void writeIMEI(Context context) {
        readIMEI(context);
    }

    /**
     * The stored device id, created on first use.
     */
    public static String readIMEI(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String imei = prefs.getString(KEY_IMEI, null);
        if (imei == null) {
            imei = UUIDUtils.getUUID();
            prefs.edit().putString(KEY_IMEI, imei).apply();
        }
        return imei;
    }

    /**
     * Reads exactly length bytes from offset, as lower-case hex; null on error.
     */
    public static String readFirmwareFile(Context context, String path, long offset, int length) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[length];
            file.seek(offset);
            file.readFully(data);
            return HexUtil.encodeHexStr(data);
        } catch (Exception e) {
            LogUtils.logd(TAG, "readFirmwareFile " + path + ": " + e);
            return null;
        }
    }
}
