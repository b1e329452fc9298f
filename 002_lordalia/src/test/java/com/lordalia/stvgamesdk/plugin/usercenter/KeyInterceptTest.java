/*
 * Tests key events that reach the plugin through the interceptor, which UserCenterHost installs
 * the way Launcher.launch does. MENU opens the user center but is not consumed, and while the
 * button is weakened MENU only restores it on a phone. BACK is kept from the game or passed on
 * depending on the static Launcher.mAppId and the last scene reported by onSceneChange. After a
 * remote has switched to TV, two BACK releases on one map scene open the exit dialog.
 */
package com.lordalia.stvgamesdk.plugin.usercenter;

import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.ysdk.bridge.EventInterceptor;

import org.junit.Test;

import testsupport.Run;

/** The key events that a host forwards to the plugin's interceptor. */
public class KeyInterceptTest extends UserCenterHost {

    @Test
    public void menuOpensTheUserCenterButFirstRestoresAWeakenedButton() throws Exception {
        EventInterceptor<KeyEvent> keys = interceptor();
        // false means the MENU key still goes on to the game, even though it opens the user
        // center.
        assertFalse(keys.intercept(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        UserCenterDialog center = shown(UserCenterDialog.class);
        key(center, KeyEvent.KEYCODE_BACK);
        closes(center, "BACK closes the user center");
        // The looper clock runs in 250 ms steps until idleness weakens the button.
        assertTrue(until(() -> {
            Run.clock(250);
            return FloatMenuBtnWindow.isFloatingWeaken();
        }));
        keys.intercept(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue("restored", until(() -> {
            Run.clock(100);
            return !FloatMenuBtnWindow.isFloatingWeaken();
        }));
        // No remote() was called, so on a phone this second MENU only restores the button and
        // opens no center.
        assertFalse("a phone only restores the button", UserCenterDialog.userCenterDialog.isShowing());
    }

    @Test
    public void backIsKeptFromTheGameByAppIdAndScreen() throws Exception {
        Run.clock(1100);
        EventInterceptor<KeyEvent> keys = interceptor();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // App 1024 on scene "Country" is the one case here where BACK goes through to the game.
        // The same app on "optionui2", and other apps on their scenes, keep it.
        assertFalse(back(keys, 1024, "Country"));
        assertTrue(back(keys, 1024, "optionui2"));
        assertTrue(back(keys, 1023, "Country"));
        assertTrue(back(keys, 1007, "gui/option.uib"));
        remote();
        assertTrue(back(keys, 1021, "Country"));
        // On the world map of app 1007 a double BACK asks to quit the game.
        back(keys, 1007, "CountryWarMap");
        // Two UP events after a single DOWN count as the double press.
        keys.intercept(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        keys.intercept(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MyAlertDialog exit = shown(MyAlertDialog.class);
        assertEquals("您确认要退出游戏吗？", ((TextView) exit.findViewById(R.id.alert_dia_msg)).getText().toString());
        // back() leaves the static app id at 1007. It is set to 1024 again before the test ends.
        Launcher.mAppId = 1024;
    }

    /**
     * Sets the static app id, reports the scene, and returns whether the interceptor consumed a
     * BACK DOWN. mAppId stays changed afterwards.
     */
    private static boolean back(EventInterceptor<KeyEvent> keys, int appId, String screen) {
        Launcher.mAppId = appId;
        Launcher.getInstance().onSceneChange(screen);
        return keys.intercept(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
