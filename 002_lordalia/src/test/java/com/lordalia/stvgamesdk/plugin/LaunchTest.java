/*
 * Checks the test host's start: the order of the init chain's requests, the login chooser it ends
 * on, the logout confirmation and teardown, and the two ways the init request can fail. A failure
 * flag in the answer is taken once and leaves the loading view up. HTTP errors are retried to four
 * requests in all, then a toast shows and the loading view closes.
 */
package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.windows.LoadingView;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;
import testsupport.Run;

/** The plugin's test host starts, runs the init chain and asks for a login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Only the server is stopped here; each test destroys its own host.
     */
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void startShowsTheLoginChooserAfterTheInitChain() throws Exception {
        ActivityController<MainActivity> host = PluginHost.start();
        List<String> calls = PluginHost.serverCalls();
        // The device upload has to be made, and made before the init request.
        assertTrue(calls.toString(), calls.indexOf("/device/upload") >= 0
                && calls.indexOf("/device/upload") < calls.indexOf("/user/initInfo"));
        // The Launcher keeps the init answer, which carries the success flag.
        assertEquals("success", Launcher.getInstance().getInitInfo().getFlag());
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof LoginTvDialog && chooser.isShowing());
        assertTrue("no other app reaches the WeChat login receiver", shadowOf(host.get().getApplication())
                .getRegisteredReceivers().stream().anyMatch(r -> (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0
                        && r.intentFilter.hasAction("com.lordalia.remote.wx.login.received")));

        PluginHost.login();
        // Logout asks for confirmation first.
        host.get().findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MyAlertDialog && confirm.isShowing());
        assertEquals("您确认要注销登录吗？", ((TextView) confirm.findViewById(R.id.alert_dia_msg)).getText().toString());

        host.pause().stop().destroy();
        // Destroying the host clears the Launcher instance and dismisses the confirmation still
        // open.
        assertNull(Launcher.getInstance());
        assertFalse(confirm.isShowing());
    }

    /** A failure flag is an answer, not an error: no retry, and the login waits behind the loading view. */
    @Test
    public void initAnsweredWithAFailureFlagLeavesTheLoginWaiting() throws Exception {
        AtomicInteger inits = new AtomicInteger();
        StandInServer.start().route("/sdk/user/initInfo", request -> {
            inits.incrementAndGet();
            return StandInServer.Response.json("{\"flag\":\"fail\"}");
        });
        // Built directly, since this start never gets past the loading view to the chooser.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Run.until(() -> inits.get() == 1, 10000));
        // The condition is never true, so this waits the whole second, time in which a retry would
        // have been sent.
        Run.until(() -> false, 1000);
        assertEquals(1, inits.get());
        // A failure answer is not kept as the init info.
        assertNull(Launcher.getInstance().getInitInfo());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof LoadingView && shown.isShowing());
        host.pause().stop().destroy();
    }

    /** An init the server fails is tried four times, then the user is told and the loading view goes. */
    @Test
    public void initErrorsAreRetriedThenReported() throws Exception {
        AtomicInteger inits = new AtomicInteger();
        StandInServer.start().route("/sdk/user/initInfo", request -> {
            inits.incrementAndGet();
            // An HTTP 500 answer counts as an error, unlike a failure flag.
            return StandInServer.Response.status(500, "down");
        });
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Run.until(() -> "初始化信息失败，请退出重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The toast comes after the fourth request: the first try and three retries.
        assertEquals(4, inits.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.pause().stop().destroy();
    }
}
