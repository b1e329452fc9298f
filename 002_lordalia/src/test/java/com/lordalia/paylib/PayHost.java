package com.lordalia.paylib;

import android.app.Dialog;
import android.view.View;

import com.lordalia.analysis.Analysis;
import com.lordalia.stvgamesdk.plugin.HostEvents;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.VendorRoutes;
import testsupport.Run;

/**
 * The game's side of a pay in the tests: starts the test host (logged in), posts the pay event on
 * its Observable as a game host does, and records the pay results the host gets.
 */
public final class PayHost {
    public final ActivityController<MainActivity> controller;
    /** The callbacks the host got (HostEvents.record). */
    private final List<String> calls;

    private final Map<String, String> savedConfig = new HashMap<>();

    /**
     * Starts the host as a TV (remote control) or a phone with these online-config parameters
     * (key, value pairs) and logs in the device's account.
     */
    public PayHost(boolean tv, String... config) throws Exception {
        for (int i = 0; i < config.length; i += 2) {
            savedConfig.put(config[i], VendorRoutes.ONLINE_CONFIG.put(config[i], config[i + 1]));
        }
        if (tv) {
            PluginHost.tv();
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(!tv);
        controller = PluginHost.start();
        for (int i = 0; i < config.length; i += 2) {
            final String key = config[i];
            final String value = config[i + 1];
            Run.until(() -> value.equals(Analysis.getOnlineConfigParams(key)), 5000);
        }
        PluginHost.login();
        calls = HostEvents.record();
    }

    /** Posts a pay request as the host sends it. */
    public void pay(String orderId, double totalFee) throws Exception {
        HostEvents.post(controller.get(), "StvPayEvent", "{\"orderId\":\"" + orderId + "\",\"goodsId\":\"G1\",\"totalFee\":"
                + totalFee + ",\"body\":\"60元宝\",\"detail\":\"60元宝\",\"cpName\":\"示例游戏\",\"attach\":\"x\"}");
    }

    /**
     * Waits for the next pay result, "payType,status,message", letting the clock run (the order
     * status is polled on it); null when none came.
     */
    public String result(long timeoutMillis) {
        Run.until(() -> {
            Run.clock(100);
            return HostEvents.called(calls, "payCallBack");
        }, timeoutMillis);
        for (String call : calls) {
            if (call.startsWith("payCallBack [")) {
                calls.remove(call);
                return call.substring("payCallBack [".length(), call.length() - 1).replace(", ", ",");
            }
        }
        return null;
    }

    /** From now on the pay gateway answers every order paid. */
    public static void gatewayPaid() throws Exception {
        StandInServer.start().route("/pay-gateway/gatewayAction_query.action",
                r -> StandInServer.Response.json("{\"status\":\"0\",\"payStatus\":\"2\"}"));
    }

    /** The first view under root that shows that text (once laid out), or null. */
    public static View text(View root, String text) {
        Run.idle();
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    /** The view with that tag in the top dialog that has one, once shown; null when none. */
    public static View shown(final Object tag) {
        Run.until(() -> showing(tag) != null, 5000);
        return showing(tag);
    }

    /** The view with that tag in the top dialog that has one, now; null when none. */
    public static View showing(Object tag) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewWithTag(tag) : null;
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /**
     * Stops the flip timers of the QR windows, which would otherwise post into the next test, ends
     * the test host (the plugin is released) and puts back the config and touch mode.
     */
    public void finish() throws Exception {
        PluginHost.stopPayTimers();
        controller.pause().stop().destroy();
        VendorRoutes.ONLINE_CONFIG.putAll(savedConfig);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }
}
