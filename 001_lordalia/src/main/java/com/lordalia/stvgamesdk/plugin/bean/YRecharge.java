package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * The wallet: the user's Y-coin balance and the Y-coin products for sale.
 */
public class YRecharge {
    private List<YRechargeItem> items;
    private double yCoin;

    public List<YRechargeItem> getItems() {
        return items;
    }

    public double getyCoin() {
        return yCoin;
    }
}
