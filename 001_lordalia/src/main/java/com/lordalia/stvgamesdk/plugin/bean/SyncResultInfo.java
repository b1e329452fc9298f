package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Result of an account sync (code "0" = synced), with the synced account's user-center data.
 */
public class SyncResultInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String xyCloudUserName;
        private String userTk;

        public String getXyCloudUserName() {
            return xyCloudUserName;
        }

        public String getUserTk() {
            return userTk;
        }
    }
}
