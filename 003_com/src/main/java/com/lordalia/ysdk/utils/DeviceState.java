package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Name and icon of the game app, shown in the download windows.
 */
public class DeviceState {

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
    }

    /**
     * @return the app icon, or null when it cannot be read
     */
    public static Drawable getAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
