package com.belrevex.open.fastaccess.channel;

/**
 * Listener for a channel-side server choice; this channel has none.
 */
public interface SelectServerCallback {
}
