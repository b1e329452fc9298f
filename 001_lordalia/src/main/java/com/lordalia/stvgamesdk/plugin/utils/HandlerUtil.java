package com.lordalia.stvgamesdk.plugin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handlers that don't keep their owner alive.
 */
public class HandlerUtil {

    /**
     * A main-thread Handler that passes messages to a callback it holds only weakly, so a pending
     * message doesn't leak an activity; once the callback is gone, messages are dropped.
     */
    public static class HandlerHolder extends Handler {

        private final WeakReference<Handler.Callback> callbackRef;

        public HandlerHolder(Handler.Callback callback) {
            super(Looper.getMainLooper());
            callbackRef = new WeakReference<Handler.Callback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = callbackRef.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
