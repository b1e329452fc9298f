package com.lordalia.stvgamesdk.plugin.utils;

/**
 * Text length counted in Chinese characters.
 */
public class StringLength {

    /**
     * A Chinese character counts 1 and any other character one half, rounded up: "你好ab" is 3.
     */
    public static int getLength(String str) {
        if (str == null) {
            return 0;
        }
        int halves = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            halves += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return (halves + 1) / 2;
    }
}
