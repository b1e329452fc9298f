package com.lordalia.stvgamesdk.plugin.utils;

import java.util.regex.Pattern;

/**
 * Checks mainland China mobile numbers.
 */
public class PhoneFormatCheckUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit number starting with 13 to 19.
     */
    public static boolean isPhoneLegal(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
