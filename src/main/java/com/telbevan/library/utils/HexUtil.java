/*
 * Static conversions between byte arrays, hex text and plain text. Output hex is two lower-case
 * digits per byte, and parsing accepts either case. Most methods return null or an empty string
 * for null or empty input instead of throwing, but malformed hex digits still throw
 * NumberFormatException.
 */
package com.telbevan.library.utils;

import java.nio.charset.StandardCharsets;

/**
 * hex string util: all hex it writes is lower case, and it reads either case.
 */
public class HexUtil {

    /**
     * Indexed by a 4-bit value, so each byte yields its high digit and then its low digit.
     */
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String formatHexString(byte[] data) {
        return formatHexString(data, false);
    }

    public static String formatHexString(byte[] data, boolean addSpace) {
        // Null or empty input gives null here; encodeHexStr turns that into an empty string.
        if (data == null || data.length < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking keeps the sign bit out: byte -1 gives 0x0f twice, so "ff".
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
            if (addSpace) {
                sb.append(' ');
            }
        }
        // trim drops the space left after the last byte, so {1, 2} with spaces becomes "01 02".
        return sb.toString().trim();
    }

    public static String encodeHexStr(byte[] data) {
        String hex = formatHexString(data, false);
        return hex == null ? "" : hex;
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Length is halved with rounding down, so an odd-length string ignores its last digit:
        // "abc" gives one byte, 0xab.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // The parsed value fits in 0..255 and the cast wraps it: "ff" becomes -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] parseHexStr2Byte(String hex) {
        if (hex == null || hex.length() < 1) {
            return null;
        }
        return hexStringToBytes(hex);
    }

    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        // Each pair becomes one char with that code, so "4142" gives "AB"; an odd last digit is
        // skipped.
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    public static String parseInt2HexString(int value) {
        // No padding and two's complement for negatives: 10 gives "a" and -1 gives "ffffffff".
        return Integer.toHexString(value);
    }

    public static String parseLong2HexString(long value) {
        return Long.toHexString(value);
    }

    /**
     * hex of the UTF-8 bytes of a text
     */
    public static String unicodeToHexStr(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // One pair per UTF-8 byte, so "A" gives "41"; characters outside ASCII give more than one
        // pair.
        return formatHexString(text.getBytes(StandardCharsets.UTF_8), false);
    }

    public static String replaceAllBlank(String text) {
        return text == null ? "" : text.replaceAll("\\s*|\t|\r|\n", "");
    }
}
