/*
 * Holds the SMS SDK's app key and secret, filled by ApiConstant.getSmsInfo parsing a JSON string.
 */
package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Credentials of the SMS SDK.
 */
public class SmsInfo {
    private String appKey;
    private String appSecret;

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
