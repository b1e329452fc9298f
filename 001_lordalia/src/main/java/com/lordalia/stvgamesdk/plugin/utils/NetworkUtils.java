package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the request headers and connectivity checks.
 */
public class NetworkUtils {

    public static boolean hasNetwork(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }

    /**
     * {netType, netExtra} of the active network, e.g. {"WIFI", "\"home\""} or {"MOBILE", "LTE"};
     * {"NONE", ""} without a network.
     */
    public static String[] getNetworkDetailState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new String[]{"NONE", ""};
        }
        String extra = info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getExtraInfo();
        String type = info.getTypeName();
        return new String[]{type == null ? "" : type, extra == null ? "" : extra};
    }
}
