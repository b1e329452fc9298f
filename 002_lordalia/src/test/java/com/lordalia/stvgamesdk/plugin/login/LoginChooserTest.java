/*
 * Checks the login chooser that appears at host start on a landscape phone. It covers the three
 * default button labels and the version label from BuildConfig. It also covers the service group
 * number that loads later and the sync button opening ScannerActivity. Last, BACK must pass
 * through to finish the host.
 */
package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static com.lordalia.stvgamesdk.plugin.PluginHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.BuildConfig;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import testsupport.Run;

/** The login chooser on a phone, with no saved button config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Logins.LANDSCAPE)
public class LoginChooserTest {
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void defaultButtonsServiceLineVersionSyncAndBack() throws Exception {
        ActivityController<MainActivity> host = PluginHost.start();
        LoginTvDialog chooser = shown(LoginTvDialog.class);
        assertEquals("微信登录", text(chooser, R.id.tv_weichat_btn_desc));
        assertEquals("手机号登录", text(chooser, R.id.tv_phone_btn_desc));
        assertEquals("小y账号登录", text(chooser, R.id.tv_guest_btn_desc));
        assertEquals("V" + BuildConfig.VERSION_NAME, text(chooser, R.id.tv_version));
        // The service group text arrives from the server after start, so it is polled for up to
        // 10000 ms.
        assertTrue(Run.until(() -> "官方交流群: 10000".equals(text(chooser, R.id.tv_qq_number)), 10000));

        View sync = chooser.findViewById(R.id.plugin_sync_tv);
        assertEquals(View.VISIBLE, sync.getVisibility());
        sync.performClick();
        // getNextStartedActivity reads the intent that the click started, without running that
        // activity.
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // Both the down and the up of BACK are dispatched. The host must end up finishing, which
        // shows the chooser hands BACK on rather than consuming it.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("BACK reached the host", host.get().isFinishing());
        host.pause().stop().destroy();
    }
}
