package com.lordalia.stvgamesdk.plugin.usercenter;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.core.InterceptorCoreUtils;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.ysdk.bridge.EventInterceptor;
import com.lordalia.ysdk.bridge.LaunchParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Run;

/**
 * The user center's start for its tests: the test host logged in as PluginHost does it, with
 * helpers to reach its windows; after each test the windows are closed and the host is
 * destroyed (releaseSDK).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class UserCenterHost {
    protected ActivityController<MainActivity> host;

    @Before
    public void startAndLogin() throws Exception {
        host = PluginHost.start();
        beforeLogin();
        PluginHost.login();
    }

    @Rule
    public TestName test = new TestName();

    /** Runs after the start, before the login. */
    protected void beforeLogin() throws Exception {
    }

    /** Replaces a user-center route of the stand-in server: it answers that data. */
    protected static void answer(String path, String data) throws Exception {
        String json = "{\"status\":1,\"code\":200,\"message\":\"success\",\"data\":" + data + "}";
        StandInServer.start().route(path, r -> new StandInServer.Response(200, "application/json",
                json.getBytes("UTF-8")));
    }

    @After
    public void release() throws Exception {
        // Closing the windows unregisters them from the plugin's static observers.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        Run.idle();
        if (!host.get().isDestroyed()) {
            host.pause().stop().destroy();
        }
        StandInServer.stop();
    }

    /** The key interceptor that the plugin hands a host, installed as Launcher.launch does it. */
    protected EventInterceptor<KeyEvent> interceptor() throws Exception {
        LaunchParameter parameter = new LaunchParameter(host.get(), Launcher.mAppId);
        InterceptorCoreUtils.getInstance().setKeyEventInterceptor(parameter, host.get().getClassLoader());
        return parameter.getKeyEventInterceptor();
    }

    /** Switches the plugin to TV operation the way a remote does: an arrow key's release. */
    protected void remote() throws Exception {
        interceptor().intercept(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(!DensityUtil.isPhone(null));
    }

    /** Opens the user center with a click of the floating button (MENU: KeyInterceptTest). */
    protected UserCenterDialog userCenter() {
        click(FloatMenuBtnTest.floatButton(), R.id.btn_menu);
        return shown(UserCenterDialog.class);
    }

    protected static boolean until(java.util.function.BooleanSupplier condition) {
        return Run.until(condition, 5000);
    }

    /** Waits (letting the clock run for its slide-out) until the dialog has closed. */
    protected static void closes(Dialog dialog, String why) {
        assertTrue(why, until(() -> {
            Run.clock(100);
            return !dialog.isShowing();
        }));
    }

    /** Waits for a toast with that text. */
    protected static void toast(String text) {
        assertTrue("toast " + text, until(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    protected static void key(Dialog dialog, int keyCode) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Run.idle();
    }

    /** Clicks a row (UserMineItem) of the profile. */
    protected static void row(Dialog dialog, int id) {
        click(dialog.findViewById(id), R.id.rl_root);
    }

    /** Clicks the row of the user center (or a dialog) whose text is that title. */
    protected static void item(Dialog dialog, String title) {
        View row = find(dialog.getWindow().getDecorView(), title);
        assertTrue("item " + title, row != null);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Run.idle();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
