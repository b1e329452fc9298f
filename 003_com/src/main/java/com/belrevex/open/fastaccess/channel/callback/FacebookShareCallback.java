package com.belrevex.open.fastaccess.channel.callback;

/**
 * Listener for a share; this channel has no share.
 */
public interface FacebookShareCallback {
}
