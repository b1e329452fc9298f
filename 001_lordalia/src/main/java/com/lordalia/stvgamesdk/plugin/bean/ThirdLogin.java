package com.lordalia.stvgamesdk.plugin.bean;

/**
 * The account a third-party channel login hands back.
 */
public class ThirdLogin {
    private String account;

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "ThirdLogin{account='" + account + "'}";
    }
}
