/*
 * Both methods reverse the order of two-character groups in a hex string, so "12345678" becomes
 * "78563412", and an odd length returns null. Little2BigEndian also uppercases the result, while
 * Big2LittleEndian does not.
 */
package com.telbevan.library.utils;

/**
 * big and little endian transform util
 */
public class EndianUtils {

    /**
     * 小端模式转大端模式
     */
    public static String Little2BigEndian(String s) {
        StringBuffer sb = new StringBuffer();
        if(s.length() % 2 == 0) {
            for (int i = s.length(); i > 0; i -= 2) {
                sb.append(s.substring(i-2, i));
            }
        } else return null;

        return sb.toString().toUpperCase();
    }

    /**
     * 大端模式转小端模式
     */
    public static String Big2LittleEndian(String s) {
        StringBuffer sb = new StringBuffer();
        if(s.length() % 2 == 0) {
            for (int i = s.length(); i > 0; i -= 2) {
                sb.append(s.substring(i-2, i));
            }
        }else return  null;

        // An empty string gives an empty result.
        return  sb.toString();
    }
}
