package com.belrevex.open.fastaccess.channel.bi;

/**
 * Receives the BI server's answer to a metric.
 */
public interface SendBICallback {
    void onResult(String message);
}
