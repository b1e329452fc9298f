package com.belrevex.open.fastaccess.channel;

/**
 * Tells the game how a payment ended.
 */
public interface PayCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
