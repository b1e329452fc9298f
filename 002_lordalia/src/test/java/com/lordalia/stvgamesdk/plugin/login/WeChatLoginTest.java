package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginWeichatWindow;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Run;

/** WeChat login, by QR code on a TV and by the WeChat app on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Logins.LANDSCAPE)
public class WeChatLoginTest {
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void tvQrCodeIsPolledUntilScanned() throws Exception {
        // Called before the host starts, so that the first login screen is the QR window. The
        // phone test, which skips this call, gets the chooser first.
        PluginHost.tv();
        ActivityController<MainActivity> host = PluginHost.start();
        LoginWeichatWindow qr = shown(LoginWeichatWindow.class);
        ImageView code = qr.findViewById(R.id.iv_qr_pic);
        // The code drawn before the window gives way: one drawn later would poll beside the next showing's.
        assertTrue(Run.until(() -> code.getDrawable() instanceof BitmapDrawable, 10000));
        // The qr reference still points at this first window; the wait below watches it after the
        // chooser reopens WeChat login.
        click(qr, R.id.btn_other_way);
        LoginTvDialog chooser = shown(LoginTvDialog.class);
        assertEquals("no sync on a TV", View.GONE, chooser.findViewById(R.id.plugin_sync_tv).getVisibility());

        click(chooser, R.id.plugin_login_weichat);
        shown(LoginWeichatWindow.class);
        assertTrue("scanned", Run.until(() -> {
            // Each pass moves the looper clock on by one second, which lets the QR window's next
            // poll fire; 20 passes fit in the 20000 ms limit.
            Run.clock(1000);
            return !qr.isShowing();
        }, 20000));
        // Exactly three polls: a second poller, left over from a code drawn after the window gave
        // way, would raise this count.
        assertEquals(3, Logins.calls("/wx/checkLogin"));
        assertEquals(1, Logins.loginType());
        // A QR login names the account "wx_" followed by the init info's uuid number.
        assertTrue(Logins.hostLoggedIn("wx_" + Launcher.getInstance().getInitInfo().getUuidInt()));
        assertFalse(chooser.isShowing());
        host.pause().stop().destroy();
    }

    @Test
    public void phoneWithoutWeChatThenTheAuthAnswerLogsIn() throws Exception {
        // Without PluginHost.tv() the host runs as a phone, so the chooser shows first.
        ActivityController<MainActivity> host = PluginHost.start();
        LoginTvDialog chooser = shown(LoginTvDialog.class);
        click(chooser, R.id.plugin_login_weichat);
        // Robolectric has no WeChat app installed, so the click only shows this toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat's answer reaches the host's WXEntryActivity, which hands it to the plugin.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancelled answer comes first. It must not log anyone in, and it must not stop the
        // granted answer that follows from working.
        Launcher.getInstance().requsetWxLoginInfo(host.get(), cancelled);
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "AUTH1";
        Launcher.getInstance().requsetWxLoginInfo(host.get(), granted);
        assertTrue(Run.until(() -> !chooser.isShowing(), 10000));
        // Only the granted answer reaches /wx/appLogin, and only once.
        assertEquals(1, Logins.calls("/wx/appLogin"));
        assertEquals(1, Logins.loginType());
        // The account carries the granted code, AUTH1, which shows that the second answer did the
        // login.
        assertTrue(Logins.hostLoggedIn("wx_AUTH1"));
        host.pause().stop().destroy();
    }
}
