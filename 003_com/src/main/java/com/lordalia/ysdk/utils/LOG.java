package com.lordalia.ysdk.utils;

import android.util.Log;

/**
 * Log output of the host SDK.
 */
public class LOG {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
