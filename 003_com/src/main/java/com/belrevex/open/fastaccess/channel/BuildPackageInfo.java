/*
 * Holds the channel configuration that FastSdk.init parses from JSON with fastjson, which fills it
 * through these setters. AccessHttpService, EquipmentDataSender and ChannelInterfaceProxyImpl read
 * the server URL and channel from it.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSONObject;

/**
 * The packaged channel configuration (assets/channel_config.json): access server, pay notify
 * URL, channel and third-party accounts.
 */
public class BuildPackageInfo {
    /**
     * Base URL of the access server. Paths such as AccessHttpService.BI_PATH are appended to it by
     * plain string concatenation.
     */
    private String accessOpenApiUrl;
    private String notifyUrl;
    private ChannelInfo channelInfo;
    private JSONObject tripartitleAccount;

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        this.accessOpenApiUrl = accessOpenApiUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public JSONObject getTripartitleAccount() {
        return tripartitleAccount;
    }

    public void setTripartitleAccount(JSONObject tripartitleAccount) {
        this.tripartitleAccount = tripartitleAccount;
    }

    /**
     * Returns null both when channelInfo is missing and when it has no product id, so callers
     * can't tell the two apart.
     */
    public Integer getProductId() {
        return channelInfo == null ? null : channelInfo.getProductId();
    }
}
