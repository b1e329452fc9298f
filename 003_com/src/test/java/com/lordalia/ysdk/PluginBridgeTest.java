/*
 * Drives the game activity under Robolectric and checks that the SDK's role data, lifecycle, keys
 * and touches reach the launched plugin, and stop reaching it once the activity is destroyed. Each
 * test keeps its controller in the game field, which tearDown hands to GameHost.stop.
 */
package com.lordalia.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.GameHost;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.GameAccount;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.ysdk.business.SdkHelper;
import com.lordalia.ysdk.core.SDKCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testsupport.Run;

/** The host's calls, keys and touches reach the launched plugin until it is released. */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    @Test
    public void sdkHelperHandsTheRoleAndTheLifecycleToThePlugin() throws Exception {
        game = GameHost.init();
        // The account is set through the SDK's own model class, written out in full because the
        // imported GameAccount is the plugin's. Reading it back from the plugin shows that the
        // role crossed over.
        SdkHelper.setGameAccount(new com.lordalia.ysdk.model.GameAccount("r7", "Zhao", "s3"));
        GameAccount account = GameAccount.getAccountInfo();
        assertEquals("r7/Zhao/s3", account.getRoleId() + "/" + account.getRoleName() + "/" + account.getServerId());
        // The log is cleared first, so only a resume after this point can produce
        // Launcher:onResume under the STV_SDK tag.
        ShadowLog.clear();
        game.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("STV_SDK").stream().anyMatch(log -> log.msg.equals("Launcher:onResume")));
    }

    @Test
    public void keysAndTouchesReachThePluginsInterceptorsUntilItIsReleased() throws Exception {
        game = GameHost.init();
        ChannelInterface channel = FastSdk.getChannelInterface(game.get());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Before any scene change, BACK is not consumed. After the optionui scene change is idled
        // through, the same event is consumed.
        assertFalse(channel.dispatchKeyEvent(back));
        SdkHelper.onSceneChange("optionui");
        Run.idle();
        assertTrue("the plugin keeps BACK on its option screen", channel.dispatchKeyEvent(back));

        // Each assertion checks the mode that the previous event left. An arrow-key release
        // switches isPhone to false, and a touch-down switches it back to true.
        assertTrue(DensityUtil.isPhone(null));
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertFalse("an arrow key means TV operation", DensityUtil.isPhone(null));
        game.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("a touch means phone operation", DensityUtil.isPhone(null));

        game.pause().stop().destroy();
        // The field is nulled so that tearDown hands GameHost.stop null rather than the controller
        // already destroyed here.
        game = null;
        // After destruction there is no Launcher, and SDKCore no longer consumes BACK.
        assertNull(Launcher.getInstance());
        assertFalse(SDKCore.dispatchKeyEvent(back));
    }
}
