/*
 * Process-wide singleton over the private SharedPreferences file "stv_pay". The first getInstance
 * call creates it from the application context, and later calls reuse it whatever context they
 * pass.
 */
package com.lordalia.paylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay library's preferences (last pay channels chosen).
 */
public class PreferenceUitl {
    private static final String PREF_NAME = "stv_pay";

    private static PreferenceUitl instance;
    private SharedPreferences sp;

    private PreferenceUitl(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUitl getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUitl(context);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getString sees the value before it is saved.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
