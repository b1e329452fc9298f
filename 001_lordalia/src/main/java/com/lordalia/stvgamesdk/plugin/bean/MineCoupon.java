/*
 * Holds one coupon the user owns as read from a server answer: its amount, end date, game text,
 * days-left text, usability flag and label, and a list of rule memos. No constructor or setter
 * fills the read fields, so they hold only what is put in from outside and stay null or zero when
 * absent. focuse is the only field that can be changed, through its setter.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * A coupon the user owns ("couponFlag" "Y" = usable), with its rules.
 */
public class MineCoupon {
    private String effectEndStr;
    private String useGameStr;
    private List<MemosBean> memos;
    private String couponFlag;
    private String couponFlagStr;
    private String distanceDaysStr;
    private double couponAmount;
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

    public String getCouponFlag() {
        return couponFlag;
    }

    public String getCouponFlagStr() {
        return couponFlagStr;
    }

    public String getDistanceDaysStr() {
        return distanceDaysStr;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    /**
     * Each memo carries one rule text; getMemos returns the list field itself, so callers share
     * the same list object.
     */
    public static class MemosBean {
        private String ruleMemo;

        public String getRuleMemo() {
            return ruleMemo;
        }
    }
}
