package com.belrevex.open.fastaccess.channel.push;

/**
 * The game's push listener; the push service is not part of this app, so nothing is pushed.
 */
public interface PushCallbackInterface {
}
