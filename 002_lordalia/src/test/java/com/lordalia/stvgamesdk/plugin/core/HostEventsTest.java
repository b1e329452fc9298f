package com.lordalia.stvgamesdk.plugin.core;

import static com.lordalia.stvgamesdk.plugin.PluginHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lordalia.stvgamesdk.plugin.HostEvents;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.business.LogoutEvent;
import com.lordalia.stvgamesdk.plugin.business.OnSceneChangeEvent;
import com.lordalia.stvgamesdk.plugin.business.UserLoginEvent;
import com.lordalia.stvgamesdk.plugin.business.UserLogoutBySdkEvent;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;
import testsupport.Run;

/**
 * The events the host posts on its event Observable run by their names: login, logout
 * or exit by the SDK, exit with a type; an unknown name does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostEventsTest {
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    /** The confirm window on screen (MyAlertDialog), or null. */
    private static Dialog confirm() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.alert_dia_msg) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void post(String name, String data) throws Exception {
        HostEvents.post(host.get(), name, data);
    }

    @Test
    public void loginEventShowsTheChooserWithTheButtonsOfTheChannel() throws Exception {
        host = PluginHost.start();
        Launcher.getInstance().dismissLoginTv();
        post(UserLoginEvent.NAME, "");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof LoginTvDialog && chooser.isShowing());
        assertEquals("微信登录", text(chooser, R.id.tv_weichat_btn_desc));
        assertEquals("手机号登录", text(chooser, R.id.tv_phone_btn_desc));
        assertEquals("小y账号登录", text(chooser, R.id.tv_guest_btn_desc));

        // A channel that logs in with its own accounts gets one button.
        Launcher.getInstance().dismissLoginTv();
        Launcher.mChannel = "iqiyi";
        post(UserLoginEvent.NAME, "");
        assertTrue(chooser.isShowing());
        assertEquals("账号登录", text(chooser, R.id.tv_guest_btn_desc));
    }

    @Test
    public void logoutBySdkAsksToExitOrToLogOutByUiAndChannel() throws Exception {
        host = PluginHost.start();
        PluginHost.login();
        List<String> calls = HostEvents.record();

        // On a screen that allows it, not the login screen: the exit confirm, and the game is
        // told to refresh.
        post(OnSceneChangeEvent.NAME, "\"exitui\"");
        post(UserLogoutBySdkEvent.NAME, "");
        assertEquals("您确认要退出游戏吗？", text(confirm(), R.id.alert_dia_msg));
        assertTrue(calls.contains("onPluginMessage [{\"refreshUI\":\"\"}]"));
        confirm().dismiss();

        // On the game's login screen with a saved account: the logout confirm.
        post(OnSceneChangeEvent.NAME, "\"loginui\"");
        post(UserLogoutBySdkEvent.NAME, "");
        assertEquals("您确认要注销登录吗？", text(confirm(), R.id.alert_dia_msg));
        confirm().dismiss();

        // A third-party login channel logs out through its own SDK, then on the server.
        Launcher.mChannel = "tt";
        post(UserLogoutBySdkEvent.NAME, "");
        assertTrue(Run.until(() -> calls.contains("logoutSuccess null"), 5000));
        assertEquals(null, confirm());
    }

    @Test
    public void exitEventAsksForItsTypeAndUnknownNamesAreIgnored() throws Exception {
        host = PluginHost.start();
        PluginHost.login();
        post(LogoutEvent.NAME, "1");
        assertEquals("您确认要注销登录吗？", text(confirm(), R.id.alert_dia_msg));
        confirm().dismiss();

        Dialog latest = ShadowDialog.getLatestDialog();
        post("NoSuchEvent", "1");
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertEquals(null, confirm());
    }
}
