package com.lordalia.stvgamesdk.plugin.ad.model;

import java.util.List;

/**
 * Answer of the ad placard server: the placards of this game and channel.
 */
public class AdResult {
    private List<AdItem> placards;

    public List<AdItem> getPlacards() {
        return placards;
    }

    @Override
    public String toString() {
        return "AdResult{placards=" + placards + "}";
    }
}
