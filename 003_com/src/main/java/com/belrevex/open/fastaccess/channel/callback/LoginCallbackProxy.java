/*
 * Wraps the game's login listener. Each of the three events is logged at once on the calling
 * thread. Then, if a listener was given, the event is queued through
 * ChannelInterfaceProxy.runGlThread, so the listener runs on that thread rather than the caller's.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Hands login, login failure and logout to the game's login listener on the game thread.
 */
public class LoginCallbackProxy implements LoginCallback {
    /**
     * May be null, in which case every event is only logged.
     */
    private final LoginCallback callback;

    public LoginCallbackProxy(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(final UserLoginResponse response) {
        // The response must not be null, since its uid is read here before anything else.
        LogUtil.d("onLoginSuccess uid=" + response.getUid());
        if (callback != null) {
            // The response is captured as final so the queued task can still use it after this
            // method has returned.
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginSuccess(response);
                }
            });
        }
    }

    @Override
    public void onLoginFailed(final String msg) {
        LogUtil.d("onLoginFailed " + msg);
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginFailed(msg);
                }
            });
        }
    }

    @Override
    public void onLogout(final String msg) {
        LogUtil.d("onLogout " + msg);
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLogout(msg);
                }
            });
        }
    }
}
