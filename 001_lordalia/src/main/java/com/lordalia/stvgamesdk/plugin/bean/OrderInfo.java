package com.lordalia.stvgamesdk.plugin.bean;

/**
 * An order made for a Y-coin product or a paid coupon, with its amounts in yuan.
 */
public class OrderInfo {
    private String orderNo;
    private double orderAmount;
    private double payAmount;
    private double discountAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }
}
