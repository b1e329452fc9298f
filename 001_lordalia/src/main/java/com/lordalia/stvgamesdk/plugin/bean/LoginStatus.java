package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Told when a login window has finished.
 */
public interface LoginStatus {
    void onComplete(boolean isSuccess);
}
