package com.lordalia.stvgamesdk.plugin.bean;

/**
 * The WeChat open platform app id the plugin logs in with (constant.ApiConstant.getWeiChatAppId).
 */
public class WeiChatAppInfo {
    private String appid;

    public WeiChatAppInfo(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }
}
