package com.lordalia.stvgamesdk.plugin.bean;

/**
 * The pay gateway's app number of a game and its pay notify URL.
 */
public class PayAppIdBean {
    private String appId;
    private String callbackUrl;

    public String getAppId() {
        return appId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public String toString() {
        return "PayAppIdBean{appId='" + appId + "', callbackUrl='" + callbackUrl + "'}";
    }
}
