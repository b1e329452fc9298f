package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of receiving a free coupon (compared with Constant.YES).
 */
public class ReceiveStatus {
    private int receiveStatus;

    public int getReceiveStatus() {
        return receiveStatus;
    }
}
