package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of the login gift bag request (status 1 = a new gift bag was received).
 */
public class GiftBag {
    private int status;

    public int getStatus() {
        return status;
    }
}
