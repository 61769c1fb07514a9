package com.telbevan.library.utils;

/**
 * mac address util
 */
public class MacUtils {

    /**
     * "aabbccddeeff" -> "aa:bb:cc:dd:ee:ff"; a mac that has its colons already stays as it is.
     */
    public static String formatMac(String mac) {
        if (mac == null || mac.contains(":")) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return sb.toString();
    }
}
