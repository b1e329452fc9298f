/*
 * Checks that starting the game downloads and launches the plugin. The Launcher must be bound to
 * the game activity and shared with SDKCore, and its login must open a chooser dialog. The
 * download dialog must end at full progress with a copy as long as the plugin.apk file, and a
 * second start must fetch nothing. A 403 from the download route must fail the init and leave no
 * Launcher.
 */
package com.lordalia.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.window.DownloadPluginDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;

/** The channel's init downloads the plugin and launches it in the game screen. */
@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    @Test
    public void initLaunchesThePluginAndTheGamesLoginShowsItsChooser() throws Exception {
        game = GameHost.init();
        assertSame(game.get(), Launcher.getInstance().getContext());
        assertSame(Launcher.getInstance(), SDKCore.pluginInterface);
        // The login call waits for its own answer. While the chooser stays open none arrives, so
        // the answer count stays at one.
        NativeGame.call("login");
        assertTrue(GameHost.until(() -> ShadowDialog.getLatestDialog() instanceof LoginTvDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(1, NativeGame.answers().size());
    }

    @Test
    public void pluginDownloadShowsItsProgressAndAnUpToDatePluginIsNotFetchedAgain() throws Exception {
        game = GameHost.init();
        // findFirst().get() throws when no DownloadPluginDialog was shown, which fails the test at
        // this point.
        DownloadPluginDialog dialog = (DownloadPluginDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DownloadPluginDialog).findFirst().get();
        // The views are read only after the dialog closes, so they hold their final state.
        assertTrue(GameHost.until(() -> !dialog.isShowing(), 5000));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_progress)).getProgress());
        assertEquals("更新成功", ((TextView) dialog.findViewById(R.id.tv_current_size)).getText().toString());
        // The copy is stored as plugin/plugin.apk under the game's files folder and must be as
        // long as the file named by the plugin.apk property.
        assertEquals(new File(System.getProperty("plugin.apk")).length(),
                new File(game.get().getFilesDir(), "plugin/plugin.apk").length());

        GameHost.stop(game);
        game = GameHost.init();
        // ShadowDialog's shown list still holds the first start's dialog, so a count of one means
        // the second start showed no new download dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadPluginDialog).count());
    }

    @Test
    public void aRefusedPluginDownloadFailsTheInit() throws Exception {
        // The download route answers 403 with the body refused, so the plugin cannot be fetched.
        StandInServer.start().route("/plugin/download", request -> StandInServer.Response.status(403, "refused"));
        game = GameHost.start("applicationInit");
        assertTrue(GameHost.until(() -> !NativeGame.answers().isEmpty(), 10000));
        // The list's text shows exactly one answer, the init failure.
        assertEquals("[init onInitFail 小Y初始化失败]", NativeGame.answers().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Launcher.getInstance());
    }
}
