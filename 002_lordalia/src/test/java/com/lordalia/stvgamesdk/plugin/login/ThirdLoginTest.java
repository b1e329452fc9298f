package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static com.lordalia.stvgamesdk.plugin.PluginHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.business.UserLoginEvent;
import com.lordalia.stvgamesdk.plugin.core.ObservableUtils;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import testsupport.Run;

/** Login through a TV channel's own SDK (XYSDK), on a channel whose chooser offers only that. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Logins.LANDSCAPE)
public class ThirdLoginTest {
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void channelAccountIsUploadedAndLoggedIn() throws Exception {
        PluginHost.fresh();
        // A host on such a channel asks for the login with the userLogin event, here before the
        // init chain answers (the next launch sets the channel again).
        CountDownLatch init = new CountDownLatch(1);
        StandInServer.start().route("/sdk/device/upload", request -> {
            init.await(10, TimeUnit.SECONDS);
            return StandInServer.Response.json("{\"flag\":\"success\"}");
        });
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        Launcher.mChannel = "iqiyi";
        ObservableUtils.getInstance().update(null, new String[]{UserLoginEvent.NAME, ""});
        Run.idle();
        init.countDown();
        LoginTvDialog chooser = shown(LoginTvDialog.class);
        assertEquals(View.GONE, chooser.findViewById(R.id.plugin_login_weichat).getVisibility());
        View account = chooser.findViewById(R.id.plugin_login_guest);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals("账号登录", text(chooser, R.id.tv_guest_btn_desc));

        account.performClick();
        assertTrue("host told", Logins.logged("STV_SDK", "thirdLoginGame:"));
        // The channel SDK signs in this device's account ("tv" and digits) and reports it with code 4.
        assertTrue(Run.until(() -> !chooser.isShowing(), 10000));
        assertEquals(3, Logins.loginType());
        assertTrue(Logins.logged("STV_SDK", "thirdPartyUserId=tv"));
        assertTrue(Logins.hostLoggedIn("tv"));
        host.pause().stop().destroy();
    }
}
