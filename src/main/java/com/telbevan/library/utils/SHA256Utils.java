/*
 * Hash and HMAC helpers that turn digest bytes into text through HexUtil.formatHexString.
 * getSHA256Normal hashes a string's default-charset bytes, while getSHA256 first converts a hex
 * string to bytes. getSHA256HMac keys HMAC-SHA256 with a plain string, and HMACSHA1Encrypt keys
 * HMAC-SHA1 with hex-decoded bytes over UTF-8 text. Every method catches its exceptions, prints
 * them and falls back to an empty string.
 */
package com.telbevan.library.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SHA256Utils {

    public static String getSHA256Normal(String str) {
        MessageDigest messageDigest;
        String encodestr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            // Hashes the text's bytes in the platform default charset.
            messageDigest.update(str.getBytes());
            encodestr = HexUtil.formatHexString(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two SHA-256 methods uppercase their result; getSHA256HMac and HMACSHA1Encrypt return
        // the text as formatHexString produced it.
        return encodestr.toUpperCase();
    }

    public static String getSHA256(String str) {
        MessageDigest messageDigest;
        String encodestr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            // Prints the decoded input bytes as a JSON array to standard output before hashing
            // them.
            System.out.println("HexUtil.hexStringToBytes(str):" + new Gson().toJson(HexUtil.hexStringToBytes(str)));
            messageDigest.update(HexUtil.hexStringToBytes(str));
            encodestr = HexUtil.formatHexString(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodestr.toUpperCase();
    }

    /**
     * 用HmacSHA256对数据进行编码
     *
     * @param encryptText 需要加密的字符串
     * @param encryptKey  key
     */
    public static String getSHA256HMac(String encryptText, String encryptKey) {
        String encode = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Both the key and the text are encoded with the platform default charset, unlike
            // HMACSHA1Encrypt, which uses UTF-8 text and a hex key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(encryptKey.getBytes(), "HmacSHA256");
            mac.init(secretKeySpec);
            byte[] doFinal = mac.doFinal(encryptText.getBytes());
            encode = HexUtil.formatHexString(doFinal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    private static final String ENCODING = "UTF-8";
    private static final String MAC_NAME = "HmacSHA1";

    public static String HMACSHA1Encrypt(String encryptText, String encryptKey) {
        try {
            // The key arrives as hex text and is decoded to raw bytes by HexUtil.parseHexStr2Byte.
            byte[] key = HexUtil.parseHexStr2Byte(encryptKey);
            SecretKey sk = new SecretKeySpec(key, MAC_NAME);
            Mac mac = Mac.getInstance(MAC_NAME);
            mac.init(sk);
            byte[] rawHmac = mac.doFinal(encryptText.getBytes(ENCODING));
            return HexUtil.formatHexString(rawHmac);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
