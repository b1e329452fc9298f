package com.lordalia.stvgamesdk.plugin.ad;

import android.util.Log;

/**
 * Debug logger of the ads, notices and key handling, under the tag "CC".
 */
public class MyLOG {

    public static void CC(String msg) {
        Log.i("CC", msg);
    }

    public static void e(String msg) {
        Log.e("CC", msg);
    }
}
