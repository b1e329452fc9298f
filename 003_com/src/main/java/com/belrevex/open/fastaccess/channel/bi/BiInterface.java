package com.belrevex.open.fastaccess.channel.bi;

/**
 * Sends one BI metric for the game.
 */
public interface BiInterface {
    void sendBIData(String metric, String jsonString, SendBICallback callback);
}
