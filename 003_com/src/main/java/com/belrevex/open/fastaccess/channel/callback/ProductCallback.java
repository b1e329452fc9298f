package com.belrevex.open.fastaccess.channel.callback;

/**
 * Listener for store product details; this channel has none.
 */
public interface ProductCallback {
}
