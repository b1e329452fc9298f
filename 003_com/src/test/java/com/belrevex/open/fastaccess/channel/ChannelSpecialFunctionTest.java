/*
 * Tests the SDK's special functions from the game's side. The first engine calls read the function
 * codes, a remote key press shows whether plugin messages reach the game, and code 1 scene names
 * reach the plugin's UI control. Messages reach the game as answers only once a callback is
 * registered through code 2.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testsupport.Run;

/** Special functions: code 1 reports the game's scene, code 2 takes the plugin's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelSpecialFunctionTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    /**
     * Sends only a key-down event to the game activity. That is enough for the plugin to turn the
     * press into a message.
     */
    private void press(int keyCode) {
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void scenesReachThePluginAndItsMessagesReachTheRegisteredCallbackOnly() throws Exception {
        game = Play.start("applicationInit,invokeSpecialFunction:2:text,getSpecialFunctionCodes");
        Play.next("init onInitSuccess");
        assertEquals("ret getSpecialFunctionCodes {1:\"小Y\",2:\"message\"}", Play.next("ret"));
        // Lets queued main-thread work finish so the plugin is listening before the key press.
        Run.idle();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Play.rest takes every untaken answer with this prefix, and none was made.
        assertEquals("no callback registered", "[]", Play.rest("message").toString());

        // Play.next("ret") takes this call's answer so it cannot be mistaken for a later one.
        NativeGame.call("invokeSpecialFunction:2,getBalance");
        Play.next("ret");
        Run.idle();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // With the callback registered, the same key press now reaches the game as a message
        // answer.
        assertEquals("message process {\"code\":23,\"action\":0}", Play.next("message"));

        NativeGame.call("invokeSpecialFunction:1:loginui");
        // Code 1 forwards the scene name to the plugin's ad control, which records it as the
        // current UI.
        assertTrue(GameHost.until(() -> "loginui".equals(Launcher.getInstance().getAdControl().getCurrentUIName()), 5000));
        NativeGame.call("invokeSpecialFunction:1:rqexitui");
        MyAlertDialog exit = Play.shown(MyAlertDialog.class);
        assertEquals("您确认要退出游戏吗？", ((TextView) exit.findViewById(R.id.alert_dia_msg)).getText().toString());
    }
}
