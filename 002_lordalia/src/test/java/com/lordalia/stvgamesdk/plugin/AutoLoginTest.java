/*
 * Checks the start that follows a login. A host logs a TV account in by scanning, saves the user
 * center's auto-login switch and is started again, and the tests watch what the second start does
 * with the saved account. With the switch on, a switch-account notice names the account and the
 * login follows after 3 s unless its switch button is pressed. With it off, no notice appears.
 */
package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.SwitchAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMineDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;
import testsupport.Run;

/** The next start logs the saved account in by itself, through the switch-account notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AutoLoginTest {
    /**
     * loginAndRestart reassigns this, so tearDown destroys the second host.
     */
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    /**
     * Logs in the TV's account by scanning its sync code, sets the user center's auto-login
     * switch, then starts the host again: the server now offers that account for auto login.
     */
    private String loginAndRestart(boolean autoLogin) throws Exception {
        host = PluginHost.start();
        String account = "xy_auto" + System.nanoTime();
        Accounts.syncLogin(host.get(), account);
        // The switch is saved before the first host goes, so the second start can read it.
        PreferenceUitl.getInstance(host.get()).saveBoolean(UserMineDialog.SWITCH_AOTU_LOGIN, autoLogin);
        host.pause().stop().destroy();
        host = PluginHost.start();
        return account;
    }

    @Test
    public void savedAccountLogsInAfterTheSwitchNotice() throws Exception {
        String userName = loginAndRestart(true);
        // Recording starts only after the restart, since it hooks the Launcher of the host running
        // at that moment.
        List<String> calls = HostEvents.record();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SwitchAccountDialog && notice.isShowing());
        assertEquals(userName, ((TextView) notice.findViewById(R.id.tv_current_account)).getText().toString());
        assertFalse(HostEvents.called(calls, "loginCompleted"));

        // Three seconds of clock close the notice, and the login then finishes on its own.
        Run.clock(3000);
        assertFalse(notice.isShowing());
        PluginHost.awaitLogin();
        assertTrue(HostEvents.called(calls, "loginCompleted"));
        assertEquals(userName, Launcher.getInstance().getInitInfo().getUserName());
    }

    @Test
    public void switchButtonLogsOutAndShowsTheChooser() throws Exception {
        loginAndRestart(true);
        List<String> calls = HostEvents.record();
        // The notice's switch button logs the account out instead of in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_switch).performClick();
        assertTrue(Run.until(() -> HostEvents.called(calls, "logoutSuccess"), 5000));
        Run.clock(3000);

        assertFalse(HostEvents.called(calls, "loginCompleted"));
        // After the logout the saved user name is empty.
        assertEquals("", InitInfo.getUserName(host.get()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginTvDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withAutoLoginSwitchedOffTheAccountLogsInAtOnce() throws Exception {
        loginAndRestart(false);

        // With the switch off, no notice holds the login back.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SwitchAccountDialog);
        PluginHost.awaitLogin();
    }
}
