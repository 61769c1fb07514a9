/*
 * Static helpers that read this app's version name and version code from the package manager, and
 * the device model and brand from Build. Lookups that fail are logged and return a neutral value
 * instead of throwing.
 */
package com.telbevan.library.ble.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.telbevan.library.utils.LogUtils;

/**
 * 应用与系统信息
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        // Looks up this app's own package with no extra flags.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            LogUtils.logd(TAG, "getAppVersionName: " + e);
            // On failure the caller gets an empty string, not null.
            return "";
        }
    }

    public static long getAppVersionCode(Context context) {
        try {
            return getPackageInfo(context).getLongVersionCode();
        } catch (Exception e) {
            LogUtils.logd(TAG, "getAppVersionCode: " + e);
            // On failure the caller gets 0.
            return 0;
        }
    }

    public static String getSystemModel() {
        // Model and brand are read straight from Build and need no context.
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
