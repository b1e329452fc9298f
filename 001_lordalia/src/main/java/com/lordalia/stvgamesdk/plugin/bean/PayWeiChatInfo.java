package com.lordalia.stvgamesdk.plugin.bean;

/**
 * WeChat app-pay parameters: app id, merchant (partner) id and API key.
 */
public class PayWeiChatInfo {
    private String wxAppId;
    private String partner_id;
    private String appKey;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getAppKey() {
        return appKey;
    }
}
