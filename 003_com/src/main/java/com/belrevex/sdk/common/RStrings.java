/*
 * Maps fixed keys to the channel layer's Chinese user-facing messages; get falls back to returning
 * the key itself, so a caller never receives null.
 */
package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel layer's user-facing texts by key.
 */
public class RStrings {
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("Key_Not_Init", "SDK未初始化，请稍后再试");
        TEXTS.put("Key_Opt_Freq", "操作过于频繁，请稍后再试");
        TEXTS.put("Key_Pay_Close", "支付暂未开放");
        // Holds a %d placeholder, so callers must pass it through String.format with the length
        // limit.
        TEXTS.put("Key_Callback_Length", "透传信息长度不能超过%d个字符");
        TEXTS.put("Key_Pay_Info_Char", "商品名称不能含有特殊字符");
        TEXTS.put("Key_Data_Json_Err", "数据格式错误，请传入JSON");
    }

    public static String get(String key) {
        String text = TEXTS.get(key);
        return text == null ? key : text;
    }
}
