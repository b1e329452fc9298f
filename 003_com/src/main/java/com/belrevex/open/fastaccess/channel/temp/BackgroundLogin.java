/*
 * Holds one deferred login as mutable fields: a pending flag, the Context, an untyped parameter
 * and a maintenance callback. The caller sets them one by one, and reset clears them all together.
 */
package com.belrevex.open.fastaccess.channel.temp;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.OnMaintenanceCallback;

/**
 * A login request held while the game is in the background, replayed on resume.
 */
public class BackgroundLogin {
    private boolean backgroundLogin;
    /**
     * The Context stays referenced for as long as the request is kept; reset drops it.
     */
    private Context context;
    private Object param;
    private OnMaintenanceCallback onMaintenanceCallback;

    public boolean isBackgroundLogin() {
        return backgroundLogin;
    }

    public void setBackgroundLogin(boolean backgroundLogin) {
        this.backgroundLogin = backgroundLogin;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public OnMaintenanceCallback getOnMaintenanceCallback() {
        return onMaintenanceCallback;
    }

    public void setOnMaintenanceCallback(OnMaintenanceCallback onMaintenanceCallback) {
        this.onMaintenanceCallback = onMaintenanceCallback;
    }

    /**
     * Returns every field to its initial value: the flag to false and the three references to
     * null.
     */
    public void reset() {
        backgroundLogin = false;
        context = null;
        param = null;
        onMaintenanceCallback = null;
    }
}
