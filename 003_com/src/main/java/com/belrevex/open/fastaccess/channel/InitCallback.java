package com.belrevex.open.fastaccess.channel;

/**
 * Tells the game how the channel initialisation ended.
 */
public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
