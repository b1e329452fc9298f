/*
 * Computes the MD5 digest of a byte array and renders it as 32 lower-case hex characters.
 */
package com.lordalia.paylib.utils;

import java.security.MessageDigest;

/**
 * MD5 digest as lower-case hex, for the WeChat pay signature and nonce.
 */
public class MD5 {

    private MD5() {
    }

    public final static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            byte[] md = digest.digest();
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // Each byte gives two hex digits, high nibble first; the & 0xf removes sign
                // extension, so the byte 0xAB (-85) gives 'a' and then 'b'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
