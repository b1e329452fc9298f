/*
 * Plain bean for the channel block of the configuration, filled by fastjson through its setters
 * when FastSdk.init parses the file.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The channel part of the packaged channel configuration. extendInfo is a JSON string holding
 * the SDK app id.
 */
public class ChannelInfo {
    /**
     * Used as the suffix of the SharedPreferences key "udid_" + id, under which AccessHttpService
     * stores a generated device id, so each channel keeps its own. A null id gives the key
     * "udid_null".
     */
    private Integer id;
    /**
     * Sent as the "channel" parameter by both sendBIData and EquipmentDataSender.
     */
    private String channel;
    /**
     * Reached through BuildPackageInfo.getProductId and sent by sendBIData as the "productId"
     * text.
     */
    private Integer productId;
    private String biChannel;
    private String clientIp;
    private String extendInfo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getBiChannel() {
        return biChannel;
    }

    public void setBiChannel(String biChannel) {
        this.biChannel = biChannel;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
