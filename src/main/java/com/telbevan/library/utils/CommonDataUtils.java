/*
 * Decrypts a hex message and splits off its last 8 hex characters as a CRC32. It returns the rest
 * only if CRC32Utils gives the same value for it, and otherwise returns null.
 */
package com.telbevan.library.utils;

import android.text.TextUtils;

public class CommonDataUtils {
    private final static String TAG = "CommonDataUtils";

    public static String parseCommonData(String currentRecvValue, String charSet, String key, String iv) {
        if (TextUtils.isEmpty(currentRecvValue)) return null;

        String commonData = AESUtils.AES128CBCDecryptHEX(currentRecvValue, charSet, key, iv);

        if (TextUtils.isEmpty(commonData)) return null;

        LogUtils.getInstance().logd(TAG, "通用数据和CRC32的值：" + commonData);

        // 末尾8位为CRC32校验码
        String common = commonData.substring(0, commonData.length() - 8);
        // A decrypted result shorter than 8 characters makes these substrings throw.
        String crc = commonData.substring(commonData.length() - 8);
        String crc32Hex = CRC32Utils.CRC32(common);
        LogUtils.getInstance().logd(TAG, "通用数据的CRC32:" + crc + " crc32Hex:" + crc32Hex);

        // Case is ignored because CRC32Utils returns uppercase, while the decrypted hex may not
        // be.
        if (crc.equalsIgnoreCase(crc32Hex)) {
            LogUtils.getInstance().logd(TAG, "通用数据值：" + common);
            return common;
        } else {
            LogUtils.getInstance().logd(TAG, "与报文中的CRC32值不匹配");
            return null;
        }
    }
}
