package com.belrevex.open.fastaccess.channel.util;

/**
 * Login rate control: at most one login call a second.
 */
public class LoginControlUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long lastLoginTime;

    /**
     * @return true when a login may go ahead now
     */
    public static synchronized boolean check() {
        long now = System.currentTimeMillis();
        if (now - lastLoginTime < MIN_INTERVAL) {
            return false;
        }
        lastLoginTime = now;
        return true;
    }
}
