package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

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

/** Issue 4: logout from the server (Launcher.userLogoutFromServer), from the test host's logout button. */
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
        calls = HostCalls.record();
        account = "xy_logout" + System.nanoTime();
        Accounts.syncLogin(host.get(), account);
        assertTrue(calls.contains("loginCompleted"));
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    private void confirmLogout() {
        host.get().findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MyAlertDialog);
        confirm.findViewById(R.id.alert_dia_ok).performClick();
    }

    @Test
    public void logoutClearsTheSavedLoginAndTellsTheHost() throws Exception {
        confirmLogout();
        assertTrue(Run.until(() -> calls.contains("logoutSuccess"), 5000));

        assertEquals("", InitInfo.getUserName(host.get()));
        assertNull(AsyncAccount.getCache(host.get()));
        assertEquals("", Launcher.getInstance().getInitInfo().getUserName());
        assertFalse(Launcher.getInstance().getUserLogin().isLoginComplete());
        assertTrue("the host asks for a login again", ShadowDialog.getLatestDialog() instanceof LoginTvDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedLogoutKeepsTheLogin() throws Exception {
        StandInServer.start().route("/sdk/user/logout", r -> StandInServer.Response.json("{\"flag\":\"fail\"}"));
        confirmLogout();
        assertTrue(Run.until(() -> calls.contains("logoutFailed"), 5000));

        assertFalse(calls.contains("logoutSuccess"));
        assertEquals(account, InitInfo.getUserName(host.get()));
        assertTrue(Launcher.getInstance().getUserLogin().isLoginComplete());
    }
}
