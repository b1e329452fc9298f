package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Status of a wallet or coupon order (1 = paid).
 */
public class CheckOrderStatus {
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }
}
