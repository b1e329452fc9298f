package com.lordalia.stvgamesdk.plugin.utils;

import android.util.Log;

/**
 * The plugin's logger: i, e and zz log as the pay library's LOG does (the fixed "STV_SDK" tag with
 * the caller's tag folded into the message); "Jack" and "hzw" are developer tags.
 */
public class LOG {

    public final static boolean DEBUG = true;

    private static final LOG SELF = new LOG();

    public static LOG self() {
        return SELF;
    }

    public static void i(String TAG, String msg) {
        com.lordalia.paylib.utils.LOG.i(TAG, msg);
    }

    /**
     * Errors also reach the "zz" tag, whatever DEBUG says.
     */
    public static void e(String TAG, String msg) {
        com.lordalia.paylib.utils.LOG.e(TAG, msg);
    }

    public static void zz(String TAG, String msg) {
        com.lordalia.paylib.utils.LOG.zz(TAG, msg);
    }

    public static void Jack(String msg) {
        if (DEBUG)
            Log.i("Jack", msg);
    }

    public void hzw(String msg) {
        if (DEBUG)
            Log.i("hzw", msg);
    }
}
