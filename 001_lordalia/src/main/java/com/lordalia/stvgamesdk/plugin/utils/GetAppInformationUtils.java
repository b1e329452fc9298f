/*
 * Collects device facts for the statistics report, each read fresh on every call from Build,
 * /proc/cpuinfo, StatFs, the display metrics or the input device list. Nothing is cached or shared
 * between methods except getSpace, which both storage queries use and which turns a StatFs failure
 * into zeros. getCpuInfo prefers the kernel's CPU description and falls back to Build.HARDWARE.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.InputDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Device facts for the device statistics: brand, model, CPU, storage, screen and game pads.
 */
public class GetAppInformationUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The CPU name from /proc/cpuinfo ("Hardware", "model name" or "Processor"), else
     * Build.HARDWARE.
     */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            String name = null;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, such as the blank lines between processor blocks, carry
                // no key and are skipped.
                if (colon < 0) {
                    continue;
                }
                // Trimming removes the padding before the colon so the keys compare exactly.
                String key = line.substring(0, colon).trim();
                // A "Hardware" line always wins, even after another name was found; "model name"
                // or "Processor" is kept only when nothing came before it. E.g. "Processor :
                // ARMv7" then "Hardware : Qualcomm" yields "Qualcomm".
                if (key.equals("Hardware") || (name == null && (key.equals("model name") || key.equals("Processor")))) {
                    name = line.substring(colon + 1).trim();
                }
            }
            // An empty result or a read error falls through to Build.HARDWARE.
            if (!StringUtils.isEmpty(name)) {
                return name;
            }
        } catch (Exception e) {
            LOG.i("GetAppInformationUtils", "getCpuInfo error:" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return Build.HARDWARE;
    }

    /**
     * The internal storage (ROM) in bytes: {total, available}.
     */
    public static long[] getRomMemroy() {
        return getSpace(Environment.getDataDirectory());
    }

    /**
     * The external storage (SD card) in bytes as "total/available", or "unmounted".
     */
    public static String getSDCardInfo() {
        // A card mounted read-only is in a different state, so it also reports "unmounted".
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "unmounted";
        }
        long[] space = getSpace(Environment.getExternalStorageDirectory());
        return space[0] + "/" + space[1];
    }

    /**
     * {widthPixels, heightPixels} of the app's display.
     */
    public static int[] getScreenPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The names of the connected game pads and joysticks, joined by ",", or "none".
     */
    public static String getGamePad() {
        StringBuilder sb = new StringBuilder();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device == null) {
                continue;
            }
            int sources = device.getSources();
            // Each flag is tested whole: SOURCE_GAMEPAD shares its class bit with keyboards, so a
            // nonzero test alone would list keyboards too.
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                    || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(device.getName());
            }
        }
        return sb.length() > 0 ? sb.toString() : "none";
    }

    private static long[] getSpace(File path) {
        try {
            // StatFs throws for a path it can't stat; the catch returns {0, 0}, so getSDCardInfo
            // then shows "0/0".
            StatFs stat = new StatFs(path.getPath());
            return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
        } catch (Exception e) {
            LOG.i("GetAppInformationUtils", "getSpace error:" + e.getMessage());
            return new long[]{0, 0};
        }
    }
}
