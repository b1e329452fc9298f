/*
 * Wraps one private SharedPreferences file behind a process-wide singleton with typed save and get
 * pairs for strings, booleans, longs and ints. Each save writes with apply, which updates memory
 * at once and disk later, so a get right after a save already sees the new value.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's key-value store, one SharedPreferences file shared by every caller.
 */
public class PreferenceUitl {

    private static final String PREF_NAME = "stv_plugin_preference";

    private static PreferenceUitl instance;

    private Context appContext;
    private SharedPreferences preferences;

    private PreferenceUitl(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; it is rebuilt only when the application changes.
     */
    public static synchronized PreferenceUitl getInstance(Context context) {
        // Holding the application context keeps the singleton from pinning an activity; a context
        // whose getApplicationContext is null is used as it is.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new PreferenceUitl(appContext);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // SharedPreferences throws ClassCastException when a key holds another type, so each key
        // must keep one type.
        return preferences.getBoolean(key, defValue);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
