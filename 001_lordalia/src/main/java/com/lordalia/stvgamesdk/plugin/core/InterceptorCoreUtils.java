/*
 * Builds the key and touch interceptors the host calls from its event dispatch. Each interceptor
 * is a dynamic Proxy of EventInterceptor, resolved through the class loader the caller passes, and
 * stored into the LaunchParameter. Calls to the proxy go to InterceptHandler, which answers
 * equals, hashCode and toString itself and forwards every other call to the plugin's key or touch
 * invocation handler. Each setter call makes a new proxy and handler.
 */
package com.lordalia.stvgamesdk.plugin.core;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.interceptor.TouchEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.ysdk.bridge.EventInterceptor;
import com.lordalia.ysdk.bridge.LaunchParameter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hands the host the plugin's key and touch interceptors: each is a Proxy of the host's
 * EventInterceptor interface, loaded through the given class loader, whose intercept call goes to
 * the plugin's invocation handler. The host's dispatchKeyEvent/dispatchTouchEvent call them.
 */
public class InterceptorCoreUtils {

    private static final String TAG = "InterceptorCoreUtils";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static InterceptorCoreUtils instance;

    public static synchronized InterceptorCoreUtils getInstance() {
        if (instance == null) {
            instance = new InterceptorCoreUtils();
        }
        return instance;
    }

    /**
     * The unchecked cast needs the proxy to implement the same EventInterceptor class the plugin
     * sees. If the given loader resolves a different class object, the cast throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public void setKeyEventInterceptor(LaunchParameter parameter, ClassLoader classLoader) throws ClassNotFoundException {
        parameter.setKeyEventInterceptor((EventInterceptor<KeyEvent>) newInterceptor(classLoader, new KeyEventInvocationHandler()));
        LOG.i(TAG, "key event interceptor set");
    }

    @SuppressWarnings("unchecked")
    public void setTouchEventInterceptor(LaunchParameter parameter, ClassLoader classLoader) throws ClassNotFoundException {
        parameter.setTouchEventInterceptor((EventInterceptor<MotionEvent>) newInterceptor(classLoader, new TouchEventInvocationHandler()));
        LOG.i(TAG, "touch event interceptor set");
    }

    private Object newInterceptor(ClassLoader classLoader, InvocationHandler handler) throws ClassNotFoundException {
        // A null loader falls back to the loader of the plugin's own EventInterceptor class.
        ClassLoader loader = classLoader != null ? classLoader : EventInterceptor.class.getClassLoader();
        // initialize false loads the interface without running static initializers. A loader that
        // cannot find it throws ClassNotFoundException up to the setter's caller.
        Class<?> type = Class.forName(EventInterceptor.class.getName(), false, loader);
        return Proxy.newProxyInstance(loader, new Class<?>[]{type}, new InterceptHandler(handler));
    }

    /**
     * Passes intercept(event) to the plugin's handler and answers the Object methods itself, since
     * the handlers expect an event as the first argument.
     */
    private static class InterceptHandler implements InvocationHandler {
        /**
         * The plugin's key or touch handler, which gets every non-Object method call with the
         * original proxy, method and args.
         */
        private final InvocationHandler target;

        InterceptHandler(InvocationHandler target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals compares by identity and hashCode uses the identity hash. Any other Object
            // method, in practice toString, yields the handler's simple name plus the hex identity
            // hash, for example "KeyEventInvocationHandler@1b6d3586".
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return target.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            // intercept and any other interface method are passed through unchanged, and the
            // handler's return value goes back to the host.
            return target.invoke(proxy, method, args);
        }
    }
}
