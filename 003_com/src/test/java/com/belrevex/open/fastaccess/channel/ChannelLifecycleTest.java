/*
 * Tests how the game screen passes app-level events on. Covers the application class setting the
 * writable path, and key and touch events reaching the plugin as "message process" answers. Also
 * covers the plugin being released with the screen, push answers, and the device reports for
 * background stays and crashes that the server records under "equipment". reports filters those
 * records by their action field.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.GameHost;
import com.belrevex.engine.HLHelper;
import com.belrevex.engine.NativeGame;
import com.belrevex.open.fastaccess.channel.impl.xiaoy.SangoApplication;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ChannelRoutes;
import testsupport.Run;

/** The app hook, push, lifecycle, key and touch forwarding, home-key and crash reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelLifecycleTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    /** @return the data of the device reports of that action the BI server got */
    private static List<String> reports(String action) {
        List<String> found = new ArrayList<>();
        for (Map<String, String> report : ChannelRoutes.metrics("equipment")) {
            // A plain substring match on the report's JSON text, so it depends on exactly this
            // spacing of the action field.
            if (report.get("data").contains("\"action\":\"" + action + "\"")) {
                found.add(report.get("data"));
            }
        }
        return found;
    }

    @Test
    public void theGamesInputReachesThePluginWhichIsReleasedWithTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SangoApplication);
        // The expected writable path is the app's files directory followed by a slash.
        assertEquals("the hook ran SangoApplication.init", app.getFilesDir() + "/", HLHelper.getWritablePath());

        game = Play.start("applicationInit,invokeSpecialFunction:2,invokeSpecialFunction:1:optionui,getBalance");
        Play.next("init onInitSuccess");
        // Waits for getBalance, the last call, so the option screen requested before it is in
        // place.
        Play.next("ret");
        Run.idle();
        assertTrue("the plugin takes back on the option screen",
                game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        long now = SystemClock.uptimeMillis();
        assertFalse(game.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals("[message process {\"code\":4,\"action\":0}, message process {\"isTVOpt\":true}, "
                + "message process {\"code\":19,\"action\":1}, message process {\"isTVOpt\":false}]",
                Play.rest("message").toString());

        game.pause().stop().destroy();
        game = null;
        // Destroying the screen must clear the Launcher singleton. game was set to null above so
        // that tearDown does not destroy it a second time.
        assertNull("released", Launcher.getInstance());
    }

    @Test
    public void pushHomeKeyAndCrashReports() throws Exception {
        game = Play.start("setPushCallback,addLocalNotification,addLocalNotification,clearLocalNotifications");
        // The third word of the first push answer is a number; the second notification must answer
        // with that number plus one.
        long first = Long.parseLong(Play.next("push").split(" ")[2]);
        assertEquals("push addLocalNotification " + (first + 1), Play.next("push"));

        int stops = reports("exit_stop").size();
        long home = System.currentTimeMillis();
        Play.home(game);
        // The home-key report comes after a delay, so the test waits both for a new "exit_stop"
        // report and for 2.5 s to pass since the key.
        assertTrue("reported 2 s after the home key", GameHost.until(() -> reports("exit_stop").size() > stops
                && System.currentTimeMillis() > home + 2500, 6000));
        int reported = reports("exit_stop").size();
        // A second home-key signal, this time through the system-dialog broadcast during the same
        // background stay, must not add another report.
        game.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        GameHost.until(() -> false, 2500);
        assertEquals("once a background stay", reported, reports("exit_stop").size());
        game.restart().resume();

        int crashes = reports("exit_crash").size();
        // An uncaught exception on a plain thread must produce a crash report. The report text
        // must contain the exception class, then "@", then this test class's name.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        assertTrue(GameHost.until(() -> reports("exit_crash").size() > crashes, 5000));
        assertTrue(reports("exit_crash").get(crashes).contains("java.lang.IllegalStateException@" + getClass().getName()));
    }
}
