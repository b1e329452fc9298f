package com.lordalia.stvgamesdk.plugin;

import com.lordalia.ysdk.bridge.SDKInterface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the callbacks the plugin makes to the test host, which still gets each of them. */
final class HostCalls {
    private HostCalls() {
    }

    /** From now on, the names of the SDKInterface methods the launched plugin calls, in order. */
    static List<String> record() throws Exception {
        Field field = Launcher.class.getDeclaredField("sdkInterface");
        field.setAccessible(true);
        final SDKInterface host = (SDKInterface) field.get(Launcher.getInstance());
        final List<String> calls = new CopyOnWriteArrayList<>();
        field.set(Launcher.getInstance(), Proxy.newProxyInstance(SDKInterface.class.getClassLoader(),
                new Class<?>[]{SDKInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    try {
                        return method.invoke(host, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        return calls;
    }
}
