/*
 * Tests the server logout triggered by the test host's logout button and its confirm window. setUp
 * starts the host and records host events. It then logs in a synced account under a name not used
 * before in this JVM, which also caches it for the scanner's history button. Each test logs out
 * and reads the outcome from the host events, the saved login, the sync cache and the dialogs
 * shown.
 */
package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;
import testsupport.Run;

/** Logout from the server (Launcher.userLogoutFromServer), from the test host's logout button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ServerLogoutTest {
    private ActivityController<MainActivity> host;
    private List<String> calls;
    private String account;

    /** Logs in a synced account, which also leaves its sync cache for the scanner's history button. */
    @Before
    public void setUp() throws Exception {
        host = PluginHost.start();
        calls = HostEvents.record();
        // nanoTime keeps the name apart from accounts made by earlier tests in this JVM.
        account = "xy_logout" + System.nanoTime();
        Accounts.syncLogin(host.get(), account);
        assertTrue(HostEvents.called(calls, "loginCompleted"));
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    @Test
    public void logoutClearsTheSavedLoginAndTellsTheHost() throws Exception {
        PluginHost.logout(host.get());
        assertTrue(Run.until(() -> HostEvents.called(calls, "logoutSuccess"), 5000));

        // The saved name, the sync cache and the in-memory InitInfo are all emptied, and the login
        // flag drops.
        assertEquals("", InitInfo.getUserName(host.get()));
        assertNull(AsyncAccount.getCache(host.get()));
        assertEquals("", Launcher.getInstance().getInitInfo().getUserName());
        assertFalse(Launcher.getInstance().getUserLogin().isLoginComplete());
        // After logout the host shows the login chooser again as the newest dialog.
        assertTrue("the host asks for a login again", ShadowDialog.getLatestDialog() instanceof LoginTvDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedLogoutKeepsTheLogin() throws Exception {
        // A "fail" flag in a normal JSON answer is enough for a refusal. The host then hears
        // logoutFailed and the saved login stays.
        StandInServer.start().route("/sdk/user/logout", r -> StandInServer.Response.json("{\"flag\":\"fail\"}"));
        PluginHost.logout(host.get());
        assertTrue(Run.until(() -> HostEvents.called(calls, "logoutFailed"), 5000));

        assertFalse(HostEvents.called(calls, "logoutSuccess"));
        assertEquals(account, InitInfo.getUserName(host.get()));
        assertTrue(Launcher.getInstance().getUserLogin().isLoginComplete());
    }
}
