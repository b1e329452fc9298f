package com.lordalia.stvgamesdk.plugin.core;

import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;

/**
 * Version of the plugin framework (launch, resource injection, event and input interception), as
 * logged when the plugin starts.
 */
public class PluginFrameworkInfo {

    public static String getFrameworkVersion() {
        return PluginConstants.SDK_VERSION_NAME + "(" + PluginConstants.SDK_VERSION_CODE + ")";
    }
}
