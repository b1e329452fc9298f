/*
 * Carries the verified login result as four separately settable fields. The class neither checks
 * nor fills any of them, so a field that was never set reads as null.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The access server's verified login: the game's user id and token, and the channel account.
 */
public class UserLoginResponse {
    /**
     * Boxed, so a caller that unboxes it must handle null until it is set.
     */
    private Long uid;
    private String accessToken;
    private String channel;
    private String channelUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }
}
