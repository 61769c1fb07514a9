/*
 * Builds and reads the device QR text, which has the form MAC&PID&check, where check is the first
 * 32 characters of the uppercase SHA-256 text of MAC+PID+key from SHA256Utils. getMac, getPID and
 * getCheckCode each split on & and accept only exactly three fields. checkQrCodeCorrect rebuilds
 * the expected text from the same inputs and compares it with the given one.
 */
package com.telbevan.library.utils;

import android.text.TextUtils;

public class QrCodeUtils {

    /**
     * 根据设备的MAC和PID拼接出二维码信息
     */
    public static String getQrCodeMsg(String mac, String pid, String key) {
        // Any empty or null argument yields null instead of a QR string.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        if (TextUtils.isEmpty(pid)) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        //二维码信息：MAC+”&”+PID+”&”+sha256(MAC+PID+AUTHKEY)[0-32]
        String checkStr = SHA256Utils.getSHA256Normal(mac + pid + key).substring(0, 32).toUpperCase();
        return mac + "&" + pid + "&" + checkStr;
    }

    /**
     * 根据二维码图片获取二维码信息中的MAC
     */
    public static String getMac(String qrMsg) {
        if (TextUtils.isEmpty(qrMsg)) {
            return null;
        }
        // String.split drops trailing empty fields, so MAC&PID& gives two parts and returns null
        // here.
        String[] qrlist = qrMsg.split("&");
        if (qrlist.length != 3) {
            return null;
        }
        return qrlist[0];
    }

    /**
     * 根据二维码图片获取二维码信息中的PID
     */
    public static String getPID(String qrMsg) {
        if (TextUtils.isEmpty(qrMsg)) {
            return null;
        }
        String[] qrlist = qrMsg.split("&");
        if (qrlist.length != 3) {
            return null;
        }
        return qrlist[1];
    }

    /**
     * 根据二维码图片获取二维码信息中的验证码
     */
    public static String getCheckCode(String qrMsg) {
        if (TextUtils.isEmpty(qrMsg)) {
            return null;
        }
        String[] qrlist = qrMsg.split("&");
        if (qrlist.length != 3) {
            return null;
        }
        return qrlist[2];
    }

    public static String[] parseQrCode(String qrMsg) {
        if (TextUtils.isEmpty(qrMsg)) {
            return null;
        }
        String[] qrlist = qrMsg.split("&");
        if (qrlist.length != 4) {
            return null;
        }
        return qrlist;
    }

    public static boolean checkQrCodeCorrect(String mac, String pid, String key, String qrCodeStr) {
        //生成的二维码
        String checkCode = getQrCodeMsg(mac, pid, key);
        // Case is ignored, and when getQrCodeMsg returns null for an empty input the comparison is
        // simply false.
        return qrCodeStr.equalsIgnoreCase(checkCode);
    }
}
