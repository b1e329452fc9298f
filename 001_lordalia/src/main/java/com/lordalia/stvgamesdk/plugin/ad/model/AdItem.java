package com.lordalia.stvgamesdk.plugin.ad.model;

/**
 * One ad placard: the game status or UI name it shows on, its image, and whether the client makes
 * the binding QR code (clientFlag 1).
 */
public class AdItem {
    private String type;
    private int clientFlag;
    private String picUrl;

    public String getType() {
        return type;
    }

    public int getClientFlag() {
        return clientFlag;
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public String toString() {
        return "AdItem{type=" + type + ", clientFlag=" + clientFlag + ", picUrl=" + picUrl + "}";
    }
}
