package com.belrevex.open.fastaccess.channel;

/**
 * A channel-side server list; this channel has none, so getServerList answers null.
 */
public class ServerInfos {
}
