/*
 * Wraps the game's older LoginCallback and forwards each result unchanged through
 * ChannelInterfaceProxy.runGlThread.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * Hands login results to the game's older login listener on the game thread.
 */
public class LoginCallbackProxy implements LoginCallback {
    private final LoginCallback callback;

    public LoginCallbackProxy(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(final UserLoginResponse response) {
        // With no game listener the result is dropped without logging, unlike in the pay and init
        // proxies.
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    // response is final so the posted Runnable can read it after onLoginSuccess
                    // returns.
                    callback.onLoginSuccess(response);
                }
            });
        }
    }

    @Override
    public void onLoginFailed(final String msg) {
        if (callback != null) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginFailed(msg);
                }
            });
        }
    }
}
