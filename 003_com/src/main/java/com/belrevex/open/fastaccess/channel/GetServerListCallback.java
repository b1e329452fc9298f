package com.belrevex.open.fastaccess.channel;

/**
 * Listener for a channel-side server list; this channel has none.
 */
public interface GetServerListCallback {
}
