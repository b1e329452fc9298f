/*
 * Walks through the two account logins on windows laid out in landscape, as Logins.LANDSCAPE sets
 * it. Each test starts the host, which shows the LoginTvDialog chooser, then opens the guest login
 * window and clicks through it. Logins.loginType completes the login and reads the user type.
 * Logins.hostLoggedIn checks the host's log for the user name. Each test destroys its own host,
 * while tearDown only stops StandInServer.
 */
package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static com.lordalia.stvgamesdk.plugin.PluginHost.text;
import static com.lordalia.stvgamesdk.plugin.PluginHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.FastLoginDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginByGuestWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Run;

/** Login with a platform account, and with the device's fast account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Logins.LANDSCAPE)
public class AccountLoginTest {
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void platformAccountNeedsAName() throws Exception {
        ActivityController<MainActivity> host = PluginHost.start();
        LoginTvDialog chooser = shown(LoginTvDialog.class);
        click(chooser, R.id.plugin_login_guest);
        LoginByGuestWindow window = shown(LoginByGuestWindow.class);
        // Only the password is typed at first, so the empty account is refused with a toast and no
        // login starts.
        type(window, R.id.et_pwd, "pass1234");
        click(window, R.id.bt_login_xy);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        type(window, R.id.et_account, "player01");
        click(window, R.id.bt_login_xy);
        // An account login ends with user type 5; the fast-account test asserts the same.
        assertEquals(5, Logins.loginType());
        assertTrue(Logins.hostLoggedIn("player01"));
        // A finished login closes both the guest window and the chooser beneath it.
        assertFalse(window.isShowing() || chooser.isShowing());
        host.pause().stop().destroy();
    }

    @Test
    public void fastAccountFromTheServerIsSavedAndLogsIn() throws Exception {
        ActivityController<MainActivity> host = PluginHost.start();
        click(shown(LoginTvDialog.class), R.id.plugin_login_guest);
        LoginByGuestWindow window = shown(LoginByGuestWindow.class);
        click(window, R.id.bt_fast_login);
        FastLoginDialog fast = shown(FastLoginDialog.class);
        // The fast account comes from the server, so the field is polled until it holds a name
        // starting with "xy".
        assertTrue(Run.until(() -> text(fast, R.id.tv_account).startsWith("xy"), 10000));
        String account = text(fast, R.id.tv_account);
        // Going back and opening fast login again must show the same account. Only one /xy/account
        // call may be made, since the first answer was saved.
        click(fast, R.id.rl_back);

        click(window, R.id.bt_fast_login);
        FastLoginDialog again = shown(FastLoginDialog.class);
        assertEquals("the saved account", account, text(again, R.id.tv_account));
        assertEquals(1, Logins.calls("/xy/account"));
        // "abc" fails the rule of 6 to 16 digits or letters. "abc123" passes it and logs in.
        type(again, R.id.et_set_pwd, "abc");
        click(again, R.id.bt_login_guest);
        assertEquals("请输入6-16位数字或字母", ShadowToast.getTextOfLatestToast());
        type(again, R.id.et_set_pwd, "abc123");
        click(again, R.id.bt_login_guest);
        assertEquals(5, Logins.loginType());
        assertTrue(Logins.hostLoggedIn(account));
        // Both the fast login dialog and the guest window must be closed once the login is done.
        assertFalse(again.isShowing() || window.isShowing());
        host.pause().stop().destroy();
    }
}
