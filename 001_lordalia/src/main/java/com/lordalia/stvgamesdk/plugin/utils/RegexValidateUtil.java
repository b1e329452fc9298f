package com.lordalia.stvgamesdk.plugin.utils;

import java.util.regex.Pattern;

/**
 * Input checks for the real-name form.
 */
public class RegexValidateUtil {

    /**
     * Chinese characters only; a middle dot may join the parts of a name.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");

    /**
     * A 15-digit or an 18-character identity card number (17 digits, then a digit or X).
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    public static boolean checkChinese(String str) {
        return str != null && CHINESE.matcher(str).matches();
    }

    public static boolean checkIdCard(String str) {
        return str != null && ID_CARD.matcher(str).matches();
    }
}
