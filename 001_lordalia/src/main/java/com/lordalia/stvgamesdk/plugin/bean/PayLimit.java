package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of the Y-coin pay limit check (flag "N" = not limited).
 */
public class PayLimit extends BaseResult {
    private int code;

    public int getCode() {
        return code;
    }
}
