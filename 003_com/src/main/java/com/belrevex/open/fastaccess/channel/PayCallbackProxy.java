/*
 * Wraps the game's PayCallback and forwards both outcomes unchanged through
 * ChannelInterfaceProxy.runGlThread, logging each one first.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Hands pay results to the game's pay callback on the game thread.
 */
public class PayCallbackProxy implements PayCallback {
    private final PayCallback callback;

    public PayCallbackProxy(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String msg) {
        // The log comes before the null check, so a result is recorded even when no game callback
        // was given.
        LogUtil.d("pay onSuccess " + msg);
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    // msg is final so the posted Runnable can use it after onSuccess returns.
                    callback.onSuccess(msg);
                }
            });
        }
    }

    @Override
    public void onFail(final String msg) {
        LogUtil.d("pay onFail " + msg);
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(msg);
                }
            });
        }
    }
}
