/*
 * Carries the launch arguments from the host into the plugin and back. The host builds it with the
 * activity and app id and must set the SDKInterface itself. SDKCore.launch then fills in the
 * channel, TV flag, class loader and others array before calling the plugin's static launch. The
 * plugin may set the key and touch interceptors, which SDKCore's dispatch methods read while the
 * launch stays active.
 */
package com.lordalia.ysdk.bridge;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The launch arguments the host hands to the plugin: the game activity, app id, channel, TV flag,
 * the class loader the plugin runs in and the host objects (event Observable, SDKInterface). The
 * plugin puts its key and touch interceptors back on it.
 */
public class LaunchParameter {

    private Activity activity;
    private int appId;
    private String channel;
    private String gameCode;
    private boolean isTvOrPhone;
    /**
     * After SDKCore.launch this is {event Observable, SDKInterface}, in that order, and any array
     * given to the constructor is replaced.
     */
    private Object[] others;
    private ClassLoader classLoader;
    /**
     * No constructor sets this; if it is still null at launch, the second slot of others is null.
     */
    private SDKInterface sdkInterface;
    /**
     * Stays null until the plugin installs one, and until then the dispatch methods return false.
     */
    private EventInterceptor<KeyEvent> keyEventInterceptor;
    private EventInterceptor<MotionEvent> touchEventInterceptor;

    public LaunchParameter(Activity activity, int appId, String channel, String gameCode,
                           boolean isTvOrPhone, Object[] others) {
        this.activity = activity;
        this.appId = appId;
        this.channel = channel;
        this.gameCode = gameCode;
        this.isTvOrPhone = isTvOrPhone;
        this.others = others;
    }

    /**
     * Leaves channel and gameCode null and the TV flag false; launch later overwrites the channel
     * and the flag but not gameCode.
     */
    public LaunchParameter(Activity activity, int appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isTvOrPhone() {
        return isTvOrPhone;
    }

    public void setTvOrPhone(boolean isTvOrPhone) {
        this.isTvOrPhone = isTvOrPhone;
    }

    public Object[] getOthers() {
        return others;
    }

    public void setOthers(Object[] others) {
        this.others = others;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public SDKInterface getSdkInterface() {
        return sdkInterface;
    }

    public void setSdkInterface(SDKInterface sdkInterface) {
        this.sdkInterface = sdkInterface;
    }

    public EventInterceptor<KeyEvent> getKeyEventInterceptor() {
        return keyEventInterceptor;
    }

    public void setKeyEventInterceptor(EventInterceptor<KeyEvent> keyEventInterceptor) {
        this.keyEventInterceptor = keyEventInterceptor;
    }

    public EventInterceptor<MotionEvent> getTouchEventInterceptor() {
        return touchEventInterceptor;
    }

    public void setTouchEventInterceptor(EventInterceptor<MotionEvent> touchEventInterceptor) {
        this.touchEventInterceptor = touchEventInterceptor;
    }
}
