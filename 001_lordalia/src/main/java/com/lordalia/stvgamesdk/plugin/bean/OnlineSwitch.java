/*
 * Holds one switch entry of the online main config as read from a server answer: its status, the
 * channel and platform lists it covers, its order number, and the title, description,
 * recommendation text and image, download URL, app name and app platform of its menu item. The
 * class has no setters or constructor that assigns fields, so every value comes from whatever
 * fills the object from outside. Fields that are absent stay null, and number stays zero. The list
 * getters return the stored lists themselves rather than copies.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * One feature switch of the online "mainConfig": status, channels and platforms it applies to,
 * its order and the texts and download data of its menu item.
 */
public class OnlineSwitch {
    private String chanlStatus;
    private List<String> channels;
    private List<String> meChannels;
    private List<String> platform;
    private int number;
    private String title;
    private String describe;
    private String recomm;
    private String recommImg;
    private String downloadUrl;
    private String appName;
    private String appPlatform;

    public String getChanlStatus() {
        return chanlStatus;
    }

    public List<String> getChannels() {
        return channels;
    }

    public List<String> getMeChannels() {
        return meChannels;
    }

    public List<String> getPlatform() {
        return platform;
    }

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getRecomm() {
        return recomm;
    }

    public String getRecommImg() {
        return recommImg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPlatform() {
        return appPlatform;
    }
}
