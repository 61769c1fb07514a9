/*
 * Wraps AES in CBC mode with PKCS7 padding in two families of methods. The HEX methods parse key,
 * IV and data from hex strings and return hex. The ByteArray methods take key and IV as the bytes
 * of plain strings in a named charset and work on raw bytes. Every public method catches any
 * exception, prints or logs it and returns null, so callers must check for null rather than catch.
 * The private createKey and createIV helpers build the same spec objects from UTF-8 strings and
 * return null for empty input.
 */
package com.telbevan.library.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encrypt util
 */
public class AESUtils {

    private static final String DEFAULT_SECURITY_KEY = "YOUR_SECURITY_KEY";


    /**
     * 加解密算法/加密模式/填充方式
     */
    private static final String CIPHER_MODE = "AES/CBC/PKCS7PADDING";


    /**
     * 转码格式
     */
    private static final String ENCODE_FORMAT = "UTF-8";

    /**
     * 创建密钥
     */
    private static SecretKeySpec createKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        SecretKeySpec secretKeySpec = null;
        try {
            // The key length is not checked here. AES accepts only 16, 24 or 32 bytes, so any
            // other length fails later at cipher init.
            secretKeySpec = new SecretKeySpec(key.getBytes(ENCODE_FORMAT), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return secretKeySpec;
    }

    /**
     * 创建 初始向量IV
     */
    private static IvParameterSpec createIV(String iv) {
        if (TextUtils.isEmpty(iv)) {
            return null;
        }
        // Any string of fewer than 16 characters yields null. Longer strings are not cut, so a
        // 20-character IV gives 20 bytes, which the cipher rejects at init because CBC needs
        // exactly 16.
        if (iv.length() < 16) {
            return null;
        }
        IvParameterSpec ivParameterSpec = null;
        try {
            ivParameterSpec = new IvParameterSpec(iv.getBytes(ENCODE_FORMAT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ivParameterSpec;
    }


    /**
     * 加密
     *
     * @param content  需要加密的数据
     * @param charset  encoding
     * @param key      秘钥
     * @param ivString 向量Iv
     */
    public static String AES128CBCEncryptHEX(String content, String charset, String key, String ivString) {
        try {
            // The IV must parse to exactly 16 bytes (32 hex characters) and the key to 16, 24 or
            // 32 bytes; otherwise init throws and the method returns null.
            IvParameterSpec iv = new IvParameterSpec(HexUtil.parseHexStr2Byte(ivString));
            SecretKeySpec skeySpec = new SecretKeySpec(HexUtil.parseHexStr2Byte(key), "AES");//"算法"
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // Padding always adds 1 to 16 bytes, so 20 input bytes give 32 encrypted bytes, or 64
            // hex characters.
            byte[] encrypted = cipher.doFinal(HexUtil.parseHexStr2Byte(content));
            return HexUtil.formatHexString(encrypted);
        } catch (Exception e) {
            System.out.println("XH:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] AES128CBCEncryptByteArray(String content, String charset, String key, String ivString) {

        byte[] encryptedByte;
        try {
            // Unlike the HEX variants, the key and IV here are the raw bytes of the strings in the
            // given charset. The content, however, uses the platform default charset.
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(charset));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(charset), "AES");//"算法"
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            encryptedByte = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encryptedByte;
    }


    /**
     * 解密
     *
     * @param content  待解密内容
     * @param key      秘钥
     * @param ivString 向量Iv
     * @return 解密字符串
     */
    public static String AES128CBCDecryptHEX(String content, String charset, String key, String ivString) {
        try {
            IvParameterSpec iv = new IvParameterSpec(HexUtil.parseHexStr2Byte(ivString));

            SecretKeySpec skeySpec = new SecretKeySpec(HexUtil.parseHexStr2Byte(key), "AES");

            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // A wrong key or IV usually fails here with a padding error, which is caught and
            // turned into null.
            byte[] decrypted = cipher.doFinal(HexUtil.parseHexStr2Byte(content));
            // The plaintext comes back as hex, not as text, and the caller decodes it.
            return HexUtil.encodeHexStr(decrypted);
        } catch (Exception e) {
            LogUtils.getInstance().logd("AES128CBCDecryptHEX", "AES128CBCDecryptHEX:" + new Gson().toJson(e));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This mirrors AES128CBCEncryptByteArray. Key and IV must be encoded with the same charset as
     * at encryption, or the bytes differ and decryption fails.
     */
    public static byte[] AES128CBCDecryptByteArray(byte[] encryptContentByte, String charset, String key, String ivString) {
        byte[] decrypted;
        try {
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(charset));

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(charset), "AES");

            //"算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            //设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            //执行解密
            decrypted = cipher.doFinal(encryptContentByte);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return decrypted;
    }


}
