/*
 * Turns text into its MD5 digest as lower-case hex.
 */
package com.vallalor.lib.util;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff makes a byte of -1 print as ff, always two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing MD5 or UTF-8 becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
