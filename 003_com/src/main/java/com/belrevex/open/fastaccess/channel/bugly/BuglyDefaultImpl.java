package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Crash reporting. The crash-report service is not part of this app: this installs the given
 * handler for uncaught errors, ahead of the handler that was there before.
 */
public class BuglyDefaultImpl {
    private static final BuglyDefaultImpl INSTANCE = new BuglyDefaultImpl();
    private boolean installed;

    public static BuglyDefaultImpl getInstance() {
        return INSTANCE;
    }

    public synchronized void initCrashReport(Context context, String channelProduct, String appId,
                                             final Thread.UncaughtExceptionHandler handler) {
        LogUtil.d("initCrashReport " + channelProduct + " " + appId);
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    handler.uncaughtException(thread, ex);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, ex);
                    }
                }
            }
        });
    }
}
