package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of a password change: the flag, a new user-center token and the server's message.
 */
public class RePWDResult extends BaseResult {
    private String userTk;
    private String resultMessage;

    public String getUserTk() {
        return userTk;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
