/*
 * Sits between the channel's init result and the game. On success it sets the implementation's
 * init flag. For either result it posts the game's callback through
 * ChannelInterfaceProxy.runGlThread.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Marks the channel initialised on success and hands the result to the game's callback on the
 * game thread.
 */
public class InitCallbackProxy implements InitCallback {
    private final Context context;
    private final InitCallback callback;
    private final AbstractChannelInterfaceImpl impl;

    public InitCallbackProxy(Context context, InitCallback callback, AbstractChannelInterfaceImpl impl) {
        this.context = context;
        this.callback = callback;
        this.impl = impl;
    }

    @Override
    public void onInitSuccess(final String msg) {
        LogUtil.d("onInitSuccess " + msg + " " + context);
        // Set on the calling thread before the game callback is posted, so the flag is already
        // true when the game hears of success. It is set even when there is no game callback.
        impl.init = true;
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    callback.onInitSuccess(msg);
                }
            });
        }
    }

    @Override
    public void onInitFail(final String msg) {
        // Failure leaves the init flag as it was.
        LogUtil.d("onInitFail " + msg);
        // A null game callback drops the result after logging.
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFail(msg);
                }
            });
        }
    }
}
