package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device ids, the host app's name and string limits.
 */
public class Utils {

    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * The Android id of this device, or "" if it can't be read.
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The MAC address the Wi-Fi service reports, or "" if it can't be read.
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            LOG.i("Utils", "getLocalMacAddressFromWifiInfo error:" + e.getMessage());
            return "";
        }
    }

    /**
     * The label of the host app.
     */
    public static String getAPPName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * A random UUID made on first use and kept in the plugin's preferences, so it stays the same
     * for this installation.
     */
    public static String getDeviceUUID(Context context) {
        PreferenceUitl preferences = PreferenceUitl.getInstance(context);
        String uuid = preferences.getString(KEY_DEVICE_UUID, "");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.saveString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * The first maxLen characters of str; null stays null.
     */
    public static String getlimitString(String str, int maxLen) {
        if (str == null || str.length() <= maxLen) {
            return str;
        }
        return str.substring(0, maxLen);
    }
}
