package com.belrevex.open.fastaccess.channel;

/**
 * Tells the game that the channel confirmed the exit.
 */
public interface ExitCallback {
    void onExitSuccess(String msg);
}
