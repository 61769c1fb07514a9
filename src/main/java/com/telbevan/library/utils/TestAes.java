/*
 * Turns a string's UTF-8 bytes into lowercase two-digit hex text, with main printing the result
 * for a sample string.
 */
package com.telbevan.library.utils;

import android.util.Log;

import com.google.gson.Gson;

public class TestAes {
    public static void main(String[] args) {
        String testStr = "中华人民共和国";
        String contentByte = unicodeToHexStr(testStr);
        System.out.println("contentByte:" + contentByte);
    }

    //目标是将一个字符串按照UTF-8的编码方式转换成字节数据（比如说中文字符串),
    // 然后再将这些字节数据按照16进制的方式转换成String
    public static String unicodeToHexStr(String str) {
        String result = "";
        try {
            byte[] snByte = str.getBytes("UTF-8");
            Log.e("HexUtils", "unicodeToHexStr by:" + new Gson().toJson(snByte));
            for (int i = 0; i < snByte.length; i++) {
                String item = Integer.toHexString(snByte[i]);
                // Integer.toHexString sign-extends negative bytes, e.g. byte -28 gives ffffffe4,
                // so the last two digits e4 are kept; byte 5 gives 5, which is padded to 05.
                if (item.length() > 2) {
                    item = item.substring(item.length() - 2);
                } else if (item.length() < 2) {
                    item = "0" + item;
                }
                result += item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
