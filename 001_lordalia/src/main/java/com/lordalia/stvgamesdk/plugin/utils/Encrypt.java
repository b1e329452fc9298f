package com.lordalia.stvgamesdk.plugin.utils;

import java.security.MessageDigest;

/**
 * Hashing used for ids sent to the server.
 */
public class Encrypt {

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits; null is hashed as "".
     */
    public static String encryptToMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LOG.e("Encrypt", "encryptToMD5 error:" + e.getMessage());
            return "";
        }
    }
}
