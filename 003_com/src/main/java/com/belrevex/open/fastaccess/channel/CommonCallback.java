package com.belrevex.open.fastaccess.channel;

/**
 * Receives a message from the channel, e.g. a plugin message (special function 2).
 */
public interface CommonCallback {
    void process(String msg);
}
