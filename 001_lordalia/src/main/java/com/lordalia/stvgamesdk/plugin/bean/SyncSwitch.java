/*
 * Decides from an online config whether statistics reporting is on for a channel. The config is
 * JSON with a status and a channel list, parsed by GsonUtil. isOpen treats the list as an allow
 * list when status is open and as a block list when it is close.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import com.lordalia.analysis.Analysis;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.util.List;

/**
 * 打点开关
 */
public class SyncSwitch {

    public static final String CHANNEL_ALL = "all";//所有渠道都开启或关闭
    public static final String OPEN = "open";//开启状态
    public static final String CLOSE = "close";//关闭状态
    public static final String SYNC_SWITCH = "syncSwitch";//统计开关

    private String status;
    private List<String> channels;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    /**
     * 根据渠道是否是上报
     *
     * @param channel 渠道
     * @return 是否上报
     */
    public boolean isOpen(String channel) {
        //默认开关都是开启的
        boolean open = true;
        // With no channel list, or a status other than open or close, reporting stays on.
        if (channels != null) {
            LOG.i("syncSwitch", channels.toString());
            // With open, only listed channels or the all entry enable it: open with [test, xiaoy]
            // gives false for haixin and true for test.
            if (OPEN.equals(status)) {
                open = channels.contains(CHANNEL_ALL) || channels.contains(channel) ? true : false;
            } else if (CLOSE.equals(status)) {
                // With close, a listed channel or all turns reporting off; unlisted channels keep
                // the default true.
                if (channels.contains(CHANNEL_ALL) || channels.contains(channel)) {
                    open = false;
                }
            }
        }
        return open;
    }

    public static SyncSwitch getSyncSwich() {
        // The JSON text comes from Analysis under the syncSwitch key.
        String s = Analysis.getOnlineConfigParams(SYNC_SWITCH);
        return GsonUtil.parseJsonToBean(s, SyncSwitch.class);
    }

    public static SyncSwitch getSwichByJson(String s) {
        return GsonUtil.parseJsonToBean(s, SyncSwitch.class);
    }

    @Override
    public String toString() {
        return "SyncSwitch{" +
                "status='" + status + '\'' +
                ", channels=" + channels +
                '}';
    }

    /**
     * Prints false, since haixin is not in the open list.
     */
    public static void main(String[] args) {
        String json = "{\"status\":\"open\",\"channels\":[\"test\",\"xiaoy\"]}";
        SyncSwitch syncSwitch = GsonUtil.parseJsonToBean(json, SyncSwitch.class);
        System.out.println(syncSwitch.isOpen("haixin"));
    }
}
