package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Base of the server's plain answers: the result flag ("success" or an error code).
 */
public class BaseResult {
    private String flag;

    public String getFlag() {
        return flag;
    }
}
