/*
 * Maps the active network to one of four states. The result is "none" when there is no
 * connectivity service, no active network, or the network is not connected; otherwise it is Wi-Fi,
 * Ethernet or mobile.
 */
package com.lordalia.ysdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetworkUtils {

    public enum NetworkState {
        NETWORN_NONE, NETWORN_WIFI, ETHERNET, NETWORN_MOBILE
    }

    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NETWORN_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkState.NETWORN_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkState.ETHERNET;
            // Every other connected network type ends up here and is reported as mobile.
            default:
                return NetworkState.NETWORN_MOBILE;
        }
    }
}
