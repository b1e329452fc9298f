package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Hands the exit confirmation to the game's callback at once: the channel may end the process
 * right after it.
 */
public class ExitCallbackProxy implements ExitCallback {
    private final Context context;
    private final ExitCallback callback;

    public ExitCallbackProxy(Context context, ExitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onExitSuccess(String msg) {
        LogUtil.d("onExitSuccess " + context);
        if (callback != null) {
            callback.onExitSuccess(msg);
        }
    }
}
