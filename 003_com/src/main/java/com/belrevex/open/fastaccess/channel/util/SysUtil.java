package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Device and package facts for the reports.
 */
public class SysUtil {

    /**
     * @return true the first time it is asked on this install
     */
    public static boolean isFirstOpen(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("fastaccess", Context.MODE_PRIVATE);
        boolean first = !sp.getBoolean("opened", false);
        if (first) {
            sp.edit().putBoolean("opened", true).apply();
        }
        return first;
    }

    public static Map<String, String> getPackageInfo(Activity activity) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("packageName", activity.getPackageName());
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.put("versionName", pi.versionName);
            info.put("versionCode", String.valueOf(pi.versionCode));
        } catch (Exception e) {
            LogUtil.w("getPackageInfo", e);
        }
        return info;
    }

    /**
     * @return the screen size as "width*height"
     */
    public static String getRatio(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * @return the one-minute CPU load average, or "" when it can't be read
     */
    public static String getCPURateDesc() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/loadavg"));
            try {
                return reader.readLine().split(" ")[0];
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return {total memory, available memory} in bytes
     */
    public static String[] getMemoryInfo(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return new String[]{String.valueOf(mi.totalMem), String.valueOf(mi.availMem)};
    }

    /**
     * @param type 1 for the free bytes, 0 for the total bytes of the external storage
     */
    public static String getSDCardMemory(Activity activity, int type) {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return String.valueOf(type == 1 ? stat.getAvailableBytes() : stat.getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }
}
