package com.belrevex.open.fastaccess.channel.push.model;

/**
 * A local notification the game asks for.
 */
public class LocalMessage {
}
