package com.lordalia.ysdk.business;

import android.content.Context;

import com.lordalia.ysdk.utils.LOG;

import java.util.Map;

/**
 * The host's analytics sink for the events the plugin reports; here they are written to the log.
 */
public class UMEvent {

    private static final String TAG = "UMEvent";

    public static void onEventValue(Context context, String id, String label, Map<String, String> map, int duration) {
        LOG.i(TAG, id + " label=" + label + " map=" + map + " duration=" + duration);
    }
}
