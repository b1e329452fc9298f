/*
 * Null-safe emptiness check: null and the zero-length string both count as empty.
 */
package com.lordalia.stvgamesdk.plugin.utils;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
