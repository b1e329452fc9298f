package com.lordalia.stvgamesdk.plugin.bean;

/**
 * The XY account of this device for fast login ("alreadyLogin" "1" = already registered).
 */
public class XYFastAccount extends BaseResult {
    private String account;
    private String alreadyLogin;

    public String getAccount() {
        return account;
    }

    public String getAlreadyLogin() {
        return alreadyLogin;
    }
}
