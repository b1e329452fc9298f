package com.lordalia.stvgamesdk.plugin.utils;

import android.util.Log;

/**
 * The plugin's logger. Like the pay library's LOG, everything goes to the fixed "STV_SDK" tag
 * with the caller's tag folded into the message; "zz", "Jack" and "hzw" are developer tags.
 */
public class LOG {

    public final static boolean DEBUG = true;

    private static final LOG SELF = new LOG();

    public static LOG self() {
        return SELF;
    }

    public static void i(String TAG, String msg) {
        if (DEBUG)
            Log.i("STV_SDK", TAG + ":" + msg);
    }

    /**
     * Errors also reach the "zz" tag, whatever DEBUG says.
     */
    public static void e(String TAG, String msg) {
        if (DEBUG)
            Log.e("STV_SDK", TAG + ":" + msg);
        Log.e("zz", TAG + "|||" + msg);
    }

    public static void zz(String TAG, String msg) {
        Log.d("zz", TAG + "|||" + msg);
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
