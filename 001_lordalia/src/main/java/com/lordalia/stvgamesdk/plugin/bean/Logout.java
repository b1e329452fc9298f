package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of the server logout: the flag and the device's user name after logging out.
 */
public class Logout extends BaseResult {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
