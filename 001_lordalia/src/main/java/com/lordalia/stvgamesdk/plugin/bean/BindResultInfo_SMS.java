package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of an SMS or XY-account login: the logged-in account, read like an {@link InitInfo}.
 */
public class BindResultInfo_SMS extends InitInfo {
}
