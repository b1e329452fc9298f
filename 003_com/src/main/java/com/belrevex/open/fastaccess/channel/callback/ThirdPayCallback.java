package com.belrevex.open.fastaccess.channel.callback;

/**
 * Listener for a third-party short-term pay; this channel has none.
 */
public interface ThirdPayCallback {
}
