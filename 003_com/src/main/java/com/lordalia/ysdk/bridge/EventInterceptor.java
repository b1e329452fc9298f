package com.lordalia.ysdk.bridge;

/**
 * An input event handler that the plugin installs on the host (as a proxy made through the
 * plugin's class loader); the host hands each event to it first.
 *
 * @param <E> the event type, KeyEvent or MotionEvent
 */
public interface EventInterceptor<E> {

    /**
     * @return true when the plugin consumed the event
     */
    boolean intercept(E event);
}
