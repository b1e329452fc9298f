/*
 * Holds one Y-coin product as read from a server answer: its coin count, actual and discount
 * prices, discount rate, flag and name, image URL, code and name. There are no setters, so values
 * are only what is filled in from outside. Numeric fields stay zero and text fields stay null when
 * the answer leaves them out.
 */
package com.lordalia.stvgamesdk.plugin.bean;

/**
 * One Y-coin product: number of coins, price, discount and picture.
 */
public class YRechargeItem {
    private double actualPrice;
    private String imageUrl;
    private double discountRate;
    private String discountFlag;
    private String discountName;
    private int num;
    private double discountPrice;
    private String code;
    private String name;

    public double getActualPrice() {
        return actualPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public String getDiscountFlag() {
        return discountFlag;
    }

    public String getDiscountName() {
        return discountName;
    }

    public int getNum() {
        return num;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
