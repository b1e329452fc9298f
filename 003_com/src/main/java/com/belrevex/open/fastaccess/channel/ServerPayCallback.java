package com.belrevex.open.fastaccess.channel;

/**
 * Receives the charge orders that the pay-notify server pushes, as JSON.
 */
public interface ServerPayCallback {
    void callback(String json);
}
