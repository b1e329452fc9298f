package com.lordalia.stvgamesdk.plugin.bean;

/**
 * The coupon mall's broadcast tip and whether to show it ("Y"/"N").
 */
public class CouponMallTip {
    private String isShow;
    private String broadcastMsg;

    public String getIsShow() {
        return isShow;
    }

    public String getBroadcastMsg() {
        return broadcastMsg;
    }
}
