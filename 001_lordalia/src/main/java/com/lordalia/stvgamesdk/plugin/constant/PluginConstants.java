package com.lordalia.stvgamesdk.plugin.constant;

import com.lordalia.stvgamesdk.plugin.BuildConfig;

/**
 * Plugin version: the name shown in the login window and sent as sdkVer, and the number sent as
 * sdkVerInt (Launcher.getVersionInt).
 */
public class PluginConstants {
    public static final String SDK_VERSION_NAME = BuildConfig.VERSION_NAME;
    public static final int SDK_VERSION_CODE = BuildConfig.VERSION_CODE;
}
