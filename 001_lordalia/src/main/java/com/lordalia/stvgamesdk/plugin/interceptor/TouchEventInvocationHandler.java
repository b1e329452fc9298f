package com.lordalia.stvgamesdk.plugin.interceptor;

import android.view.MotionEvent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Touch event interceptor, the counterpart of KeyEventInvocationHandler. A touch while the game
 * is in TV operation switches it to phone operation, and a tap counts as a click for the ads.
 * Touches are never consumed: the result is always false, so they reach the game.
 */
public class TouchEventInvocationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MotionEvent event = (MotionEvent) args[0];
        if (event.getAction() == MotionEvent.ACTION_DOWN && !DensityUtil.isPhone(null)) {
            PluginMessage.onDeviceTypeMessage(PluginMessage.OPTION_PHONE);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && Launcher.getInstance() != null) {
            AdControl adControl = Launcher.getInstance().getAdControl();
            if (adControl != null) {
                adControl.clickManyTimes();
            }
        }
        return false;
    }
}
