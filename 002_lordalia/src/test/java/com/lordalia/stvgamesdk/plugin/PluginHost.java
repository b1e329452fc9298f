package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertTrue;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import standin.StandInServer;
import testsupport.Run;

/** The plugin's start as the tests use it: the test host MainActivity against the stand-in server. */
public final class PluginHost {
    private PluginHost() {
    }

    /** Starts the server and the test host, and waits until the init chain has answered. */
    public static ActivityController<MainActivity> start() throws IOException {
        StandInServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("init chain answered", Run.until(() -> Launcher.getInstance() != null
                && Launcher.getInstance().getInitInfo() != null, 10000));
        Run.idle();
        return controller;
    }

    /**
     * Logs in the device's account from the init answer, as a saved login does, and waits for
     * the login to complete ({@link #awaitLogin()}).
     */
    public static InitInfo login() {
        InitInfo info = Launcher.getInstance().getInitInfo();
        Launcher.getInstance().callNativeLogin(info.getUserType(), info);
        awaitLogin();
        return info;
    }

    /**
     * Waits for a login under way: closes the real-name window that the online config asks for
     * and waits until the login completes.
     */
    public static void awaitLogin() {
        Run.until(() -> ShadowDialog.getLatestDialog() instanceof CertificationDialog
                || Launcher.getInstance().getUserLogin().isLoginComplete(), 10000);
        if (ShadowDialog.getLatestDialog() instanceof CertificationDialog) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        }
        assertTrue("login completed", Run.until(() -> Launcher.getInstance().getUserLogin().isLoginComplete(), 10000));
    }
}
