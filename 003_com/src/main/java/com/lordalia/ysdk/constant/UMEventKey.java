package com.lordalia.ysdk.constant;

import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.utils.LOG;

import java.util.HashMap;

/**
 * Sends the host SDK's own analytics events (update and plugin download windows) to the game
 * through SDKInterface.onEventValue; without an SDKInterface the event is only logged.
 */
public class UMEventKey {

    private static final String TAG = "UMEventKey";

    public static void onEvent(SDKInterface sdkInterface, String key) {
        onEvent(sdkInterface, key, 0);
    }

    /**
     * @param value a measured amount, e.g. a stay length in milliseconds
     */
    public static void onEvent(SDKInterface sdkInterface, String key, int value) {
        LOG.i(TAG, key + ":" + value);
        if (sdkInterface != null) {
            sdkInterface.onEventValue(key, "", new HashMap<String, String>(), value);
        }
    }
}
