/*
 * Bean for the login packet. HClient sends it as the "data" of its first "login" message, and
 * fastjson serialises it through the getters. With fastjson's default settings, a null field is
 * left out of the JSON rather than sent as null.
 */
package com.belrevex.fataccess.socketcommon.vo;

/**
 * The login packet a pay-notify client sends first: whose charge orders it wants.
 */
public class LoginData {
    private Long uid;
    private String accessToken;
    private String channel;
    private String channelUid;
    private Integer productId;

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

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}
