package com.lordalia.stvgamesdk.plugin;

import com.lordalia.ysdk.bridge.SDKInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Run;

/**
 * The host's side of the plugin for the tests: posts events on the test host's event Observable
 * (as a host does: {@code observable.notifyObservers(new String[]{NAME, data})}) and records the
 * SDKInterface callbacks the plugin makes on the host.
 */
public final class HostEvents {
    private HostEvents() {
    }

    /** Posts the event on MainActivity's observable and runs what the plugin queued for it. */
    public static void post(MainActivity host, String name, String data) throws Exception {
        Field field = MainActivity.class.getDeclaredField("observable");
        field.setAccessible(true);
        ((Observable) field.get(host)).notifyObservers(new String[]{name, data});
        Run.idle();
    }

    /**
     * From now on records each SDKInterface call of the plugin as "method [args]" (e.g.
     * "onPluginMessage [{\"loginStatus\":true}]"), still passing it on to the test host.
     */
    public static List<String> record() throws Exception {
        Field field = Launcher.class.getDeclaredField("sdkInterface");
        field.setAccessible(true);
        final Object host = field.get(Launcher.getInstance());
        final List<String> calls = new CopyOnWriteArrayList<>();
        field.set(Launcher.getInstance(), Proxy.newProxyInstance(SDKInterface.class.getClassLoader(),
                new Class<?>[]{SDKInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + Arrays.toString(args));
                    return method.invoke(host, args);
                }));
        return calls;
    }

    /** Whether a recorded call starts with the text. */
    public static boolean called(List<String> calls, String start) {
        for (String call : calls) {
            if (call.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
