package com.lordalia.ysdk.core;

/**
 * Downloads the app's update apk; ComfirmDialog polls its state. resetState stops a running
 * download and clears the state (getUpdateState is then null).
 */
public class CheckUpdateDownloader extends UpdateDownloader {

    private static CheckUpdateDownloader instance;

    private CheckUpdateDownloader() {
        updateState = null;
    }

    public static synchronized CheckUpdateDownloader getInstance() {
        if (instance == null) {
            instance = new CheckUpdateDownloader();
        }
        return instance;
    }

    public void resetState() {
        updateState = null;
    }
}
