package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Facts about the device and the host app: device id, model, app name and icon, orientation.
 */
public class DeviceState {

    private Context context;

    private DeviceState(Context context) {
        this.context = context;
    }

    public static DeviceState get(Context context) {
        return new DeviceState(context);
    }

    /**
     * The id of this device (the Android id, which needs no permission).
     */
    public String getPhoneId() {
        return Utils.getDeviceID(context);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The label of the host app, e.g. the game's name.
     */
    public static String getAppName(Context context) {
        return Utils.getAPPName(context);
    }

    /**
     * The icon of the host app, or null if it can't be read.
     */
    public static Drawable getAppIcon(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return context.getPackageManager().getApplicationIcon(info);
        } catch (Exception e) {
            LOG.i("DeviceState", "getAppIcon error:" + e.getMessage());
            return null;
        }
    }

    /**
     * The current orientation, Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
