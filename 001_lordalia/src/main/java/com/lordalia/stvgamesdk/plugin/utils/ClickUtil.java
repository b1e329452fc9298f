package com.lordalia.stvgamesdk.plugin.utils;

/**
 * Debounce for keys and clicks.
 */
public class ClickUtil {

    private static final long MIN_INTERVAL = 1000;

    private static long lastClickTime;

    /**
     * True when the previous call was less than a second ago. Every call restarts the interval,
     * so a held key does not pass again until it has been released for a second.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
