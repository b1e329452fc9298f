package com.belrevex.sdk.common;

/**
 * The channel layer's user-facing texts by key. The texts themselves are not part of this
 * source, so each key stands for its text.
 */
public class RStrings {

    public static String get(String key) {
        return key;
    }
}
