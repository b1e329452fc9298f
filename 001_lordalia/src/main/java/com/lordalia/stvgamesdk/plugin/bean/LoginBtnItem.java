package com.lordalia.stvgamesdk.plugin.bean;

/**
 * One button of the login chooser, by login type (0 guest, 1 WeChat, 2 SMS, 3 third party).
 */
public class LoginBtnItem {
    private int loginType;

    public LoginBtnItem(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
