package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of the account sync server (code 0 = ok). To the TV it gives the event id and the URL
 * to put in the sync QR code; to the phone the account registered under an event id.
 */
public class SyncInfo {
    private int code;
    private String info;
    private String eventId;
    private String url;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getEventId() {
        return eventId;
    }

    public String getUrl() {
        return url;
    }
}
