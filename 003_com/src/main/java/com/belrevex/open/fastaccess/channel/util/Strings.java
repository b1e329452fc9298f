/*
 * Treats null and the zero-length string as empty; a string of only spaces counts as non-empty.
 */
package com.belrevex.open.fastaccess.channel.util;

/**
 * String checks.
 */
public class Strings {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
