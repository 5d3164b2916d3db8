/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding; text is UTF-8 encoded and
 * ciphertext travels as Base64. toKeySpec and toIvSpec first normalise the key and IV strings to
 * 16 characters, giving a 128-bit key and the 16-byte IV that CBC needs. The one-argument
 * overloads use the class constants, so decrypt only recovers text that was encrypted with the
 * same key and IV.
 */
package com.vallalor.lib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加解密工具
 */
public class AesCipher {

    private static final String KEY = "AES_KEY_PLACEHOLDER"; //密钥
    private static final String IV = "AES_IV_PLACEHOLDER"; //向量


    /**
     * 使用默认密钥和向量加密
     *
     * @param value 需要加密的字符串
     */
    public static String encrypt(String value)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(value, KEY, IV);
    }




    /**
     * 加密
     *
     * @param value 需要加密的字符串
     * @param key   密钥
     * @param iv    向量
     */

    public static String encrypt(String value, String key, String iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = toKeySpec(key);
        IvParameterSpec ivSpec= toIvSpec(iv);
        // A new Cipher is created on each call, so nothing is shared between threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        byte[] encrypted = cipher.doFinal(value.getBytes(Charset.forName("UTF8")));

        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; decoding with
        // DEFAULT accepts that.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 解密
     *
     * @param encrypted 加密的字符串
     */

    public static String decrypt(String encrypted)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decrypt(encrypted, KEY, IV);
    }

    /**
     * 解密
     *
     * @param encrypted 加密的字符串
     * @param key       密钥
     * @param iv        向量
     */

    public static String decrypt(String encrypted, String key, String iv)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = toKeySpec(key);

        IvParameterSpec ivSpec = toIvSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        // A wrong key or IV, or damaged input, usually fails here with BadPaddingException.
        byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));

        return new String(original, "UTF8");
    }


    /**
     * 生成 SecretKeySpec，不足16位补"0"，超过则截断
     */

    private static SecretKeySpec toKeySpec(String str) {
        // Null is treated as empty, which yields sixteen 0 characters.
        str = str == null ? "" : str;
        StringBuffer sb = new StringBuffer(16);
        // The input is appended once, then single 0 characters until the length reaches 16, e.g.
        // abc becomes abc0000000000000. Longer input is cut to its first 16 characters.
        do {
            sb.append(str);
            str = "0";
        } while (sb.length() < 16);
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] raw = null;
        try {
            // Length is counted in chars, so only ASCII input is sure to give exactly 16 bytes
            // here.
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * 生成 IvParameterSpec，不足16位补"0"，超过则截断
     */

    private static IvParameterSpec toIvSpec(String str) {
        str = str == null ? "" : str;
        StringBuffer sb = new StringBuffer(16);
        // Uses the same padding and truncation as toKeySpec; an IV of any length other than 16
        // bytes is rejected at cipher init.
        do {
            sb.append(str);
            str = "0";
        } while (sb.length() < 16);
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] raw = null;
        try {
            raw = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(raw);
    }
}
