package com.belrevex.open.fastaccess.channel;

/**
 * Listener for a channel-side phone binding; this channel has none.
 */
public interface BindPhoneCallback {
}
