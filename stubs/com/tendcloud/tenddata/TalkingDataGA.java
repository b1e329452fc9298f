package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for TalkingData Game Analytics (an analytics service whose SDK no registry serves).
 * Gives this install a device id: a random id made once and kept in the app's preferences.
 */
public class TalkingDataGA {
    private static final String PREFS = "talkingdata_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private TalkingDataGA() {
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
