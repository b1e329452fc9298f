/*
 * Wraps android.util.Log in two channels. The DEBUG-gated v, i, w and e write under the fixed tag
 * STV_SDK. zz writes under the tag zz as TAG|||msg at a chosen level, and e feeds both channels.
 */
package com.lordalia.paylib.utils;

import android.util.Log;

public class LOG {

    public final static boolean DEBUG = true;
    public final static boolean DEBUG_MD = false;
    
    
    public static void CC(String msg) {
        Log.i("CC", msg);
    }

    public static void v(String TAG, String msg) {
        // Only msg is written here; TAG is dropped, unlike in i, w and e.
        if (DEBUG)
            Log.v("STV_SDK", msg);
    }

    public static void i(String TAG, String msg) {
        if (DEBUG)
            Log.i("STV_SDK", TAG + ":" + msg);
    }

    public static void w(String TAG, String msg) {
        if (DEBUG)
            Log.w("STV_SDK", TAG + ":" + msg);
    }

    public static void e(String TAG, String msg) {
        if (DEBUG)
            Log.e("STV_SDK", TAG + ":" + msg);
        // This runs even when DEBUG is false, so errors always reach the zz channel.
        zz(TAG, msg, "e");
    }

    public static void zz(String TAG, String msg) {
        zz(TAG, msg, "d");
    }

    public static void zz(String TAG, String msg, String level) {
        // The level is matched case-insensitively. Any level other than d, i, w or e logs nothing.
        if (level.equalsIgnoreCase("d"))
            Log.d("zz", TAG + "|||" + msg);
        else if (level.equalsIgnoreCase("i"))
            Log.i("zz", TAG + "|||" + msg);
        else if (level.equalsIgnoreCase("w"))
            Log.w("zz", TAG + "|||" + msg);
        if (level.equalsIgnoreCase("e"))
            Log.e("zz", TAG + "|||" + msg);
    }
}
