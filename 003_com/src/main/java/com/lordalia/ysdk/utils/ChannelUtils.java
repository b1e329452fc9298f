package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the xiaoy channel of this build from the manifest meta-data STV_CHANNEL (a string or a
 * number), the same value the plugin reads; "guan" when none is set.
 */
public class ChannelUtils {

    private static final String META_CHANNEL = "STV_CHANNEL";
    private static final String DEFAULT_CHANNEL = "guan";

    public static String getXiaoYChannel(Context context) {
        return getXiaoYSDKChannel(context);
    }

    public static String getXiaoYSDKChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey(META_CHANNEL)) {
                Object channel = metaData.get(META_CHANNEL);
                if (channel != null && !"".equals(String.valueOf(channel))) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.i("ChannelUtils", "read channel failed: " + e.getMessage());
        }
        return DEFAULT_CHANNEL;
    }
}
