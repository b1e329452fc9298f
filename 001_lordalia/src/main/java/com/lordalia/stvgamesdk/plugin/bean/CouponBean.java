/*
 * Holder for one coupon offer as parsed from a server answer. Every field has a getter only,
 * except focuse, which has only a setter.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * A coupon offered in the coupon mall, free or for sale, with its rules.
 */
public class CouponBean {
    private String effectEndStr;
    private String useGameStr;
    private List<MemosBean> memos;
    /**
     * Doubles that stay 0.0 when the answer omits them.
     */
    private double couponAmount;
    private double commodityPrice;
    /**
     * freeFlag and discountFlag are kept as strings, so callers compare them as text; an absent
     * field reads as null.
     */
    private String freeFlag;
    private String discountFlag;
    private String discountStr;
    private String couponCode;
    private String commodityCode;
    private String commodityName;
    private boolean focuse;

    public String getEffectEndStr() {
        return effectEndStr;
    }

    public String getUseGameStr() {
        return useGameStr;
    }

    public List<MemosBean> getMemos() {
        return memos;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public double getCommodityPrice() {
        return commodityPrice;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public String getDiscountFlag() {
        return discountFlag;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    /**
     * Each rule line of a coupon is its own object holding one ruleMemo text, in the order the
     * memos list gives.
     */
    public static class MemosBean {
        private String ruleMemo;

        public String getRuleMemo() {
            return ruleMemo;
        }
    }
}
