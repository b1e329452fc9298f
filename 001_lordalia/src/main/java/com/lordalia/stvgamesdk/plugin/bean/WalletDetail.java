/*
 * Holds one wallet history line as read from a server answer: its title, creation time text and
 * amount text. Unlike the text fields, focuse has both a getter and a setter, so a holder can mark
 * a line and read that mark back.
 */
package com.lordalia.stvgamesdk.plugin.bean;

/**
 * One line of the Y-coin wallet history.
 */
public class WalletDetail {
    private String title;
    private String createTimeStr;
    private String consumeFundNumStr;
    private boolean focuse;

    public String getTitle() {
        return title;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getConsumeFundNumStr() {
        return consumeFundNumStr;
    }

    public boolean isFocuse() {
        return focuse;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }
}
