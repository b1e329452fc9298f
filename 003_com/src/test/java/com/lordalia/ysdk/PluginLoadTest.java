package com.lordalia.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.ysdk.core.SDKCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9: the channel's init loads the plugin into the game screen. */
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
        NativeGame.call("login");
        assertTrue(GameHost.until(() -> ShadowDialog.getLatestDialog() instanceof LoginTvDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(1, NativeGame.answers().size());
    }
}
