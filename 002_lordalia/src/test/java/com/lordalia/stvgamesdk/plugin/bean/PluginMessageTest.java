/*
 * Covers the messages the plugin sends the game, recorded by HostEvents as strings of the form
 * "name [args]". Each test starts the host and begins recording. It then drives login, a key event
 * or the clock. Recorded calls are matched by exact text, or by prefix through HostEvents.called.
 * Launcher's app name and app id are static, so the key test puts mAppId back to 1024 right after
 * changing it.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.HostEvents;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.core.InterceptorCoreUtils;
import com.lordalia.ysdk.bridge.LaunchParameter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import testsupport.Run;

/**
 * What the plugin tells the host: its messages to the game (device type, login status,
 * screen size, the hand-coordinate files, keys) and the device statistics after launch.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginMessageTest {
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    @Test
    public void loginTellsTheGameItsDeviceScreenAndHandCoordinateFiles() throws Exception {
        host = PluginHost.start();
        List<String> calls = HostEvents.record();
        // The app name sets the prefix of two coordinate files: with ZCRY they become
        // zcry_forcemove.txt and zcry_shotcutinfo.txt. filterpoint.txt and pagepool.txt carry no
        // prefix.
        Launcher.mAppName = "ZCRY";
        PluginHost.login();

        DisplayMetrics screen = host.get().getResources().getDisplayMetrics();
        assertTrue(calls.contains("onPluginMessage [{\"isTVOpt\":false}]"));
        assertTrue(calls.contains("onPluginMessage [{\"loginStatus\":true}]"));
        assertTrue(calls.contains("onPluginMessage [{\"screenWidth\":" + screen.widthPixels
                + ",\"screenHeight\":" + screen.heightPixels + "}]"));
        String files = null;
        // The last recorded call that mentions FilePath wins. Its JSON object is cut out by
        // dropping the leading "onPluginMessage [" and the trailing "]".
        for (String call : calls) {
            if (call.contains("FilePath")) {
                files = call.substring("onPluginMessage [".length(), call.length() - 1);
            }
        }
        // The message is read as a raw Map, and all four paths must sit directly in the activity's
        // files directory.
        Map<?, ?> paths = new Gson().fromJson(files, Map.class);
        String dir = host.get().getFilesDir().getAbsolutePath();
        assertEquals(dir + "/zcry_forcemove.txt", paths.get("forcemoveFilePath"));
        assertEquals(dir + "/zcry_shotcutinfo.txt", paths.get("shotcutinfoFilePath"));
        assertEquals(dir + "/filterpoint.txt", paths.get("filterPointFilePath"));
        assertEquals(dir + "/pagepool.txt", paths.get("pagePoolFilePath"));
        // Every String value must name an existing file, so login must have copied each one into
        // place. Values that are not Strings are skipped.
        for (Object path : paths.values()) {
            if (path instanceof String) {
                assertTrue(path + " copied", new File((String) path).isFile());
            }
        }
    }

    @Test
    public void arrowKeysSwitchTheGameToTvOperationAndKeysArePassedOn() throws Exception {
        host = PluginHost.start();
        PluginHost.login();
        List<String> calls = HostEvents.record();
        // As the game host hands its keys to the interceptor the plugin gave its LaunchParameter.
        LaunchParameter parameter = new LaunchParameter(host.get(), Launcher.mAppId);
        InterceptorCoreUtils.getInstance().setKeyEventInterceptor(parameter, host.get().getClassLoader());
        // A DPAD_LEFT release (keycode 21, ACTION_UP 1) switches the game to TV operation. It is
        // also forwarded as the code/action pair asserted below.
        parameter.getKeyEventInterceptor().intercept(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(calls.contains("onPluginMessage [{\"isTVOpt\":true}]"));
        assertTrue(calls.contains("onPluginMessage [{\"code\":21,\"action\":1}]"));

        // App 1007 keeps its keys.
        calls.clear();
        // With mAppId 1007 the same key is not forwarded. The id is read when the key is
        // intercepted, so changing the static field between calls is enough. It is restored to
        // 1024 at once.
        Launcher.mAppId = 1007;
        parameter.getKeyEventInterceptor().intercept(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        Launcher.mAppId = 1024;
        // This is a prefix match on the key message, so no key message of any code or action may
        // appear.
        assertFalse(HostEvents.called(calls, "onPluginMessage [{\"code\""));
    }

    @Test
    public void deviceStatisticsReachTheHostThreeSecondsAfterLaunch() throws Exception {
        host = PluginHost.start();
        List<String> calls = HostEvents.record();
        // After 2900 ms no DEV_PLUGIN_ event has been sent yet. The next 100 ms reach the 3000 ms
        // mark, when they all appear.
        Run.clock(2900);
        assertFalse(HostEvents.called(calls, "onEventValue [DEV_PLUGIN_"));
        Run.clock(100);
        // Under Robolectric the brand reads "robolectric" and the device counts as a Phone.
        assertTrue(calls.contains("onEventValue [DEV_PLUGIN_brand, robolectric, null, -1]"));
        assertTrue(calls.contains("onEventValue [DEV_PLUGIN_tvOrPhone, Phone, null, -1]"));
        int events = 0;
        for (String call : calls) {
            events += call.startsWith("onEventValue [DEV_PLUGIN_") ? 1 : 0;
        }
        // Exactly nine DEV_PLUGIN_ events are expected, so a duplicate or an added statistic
        // changes this count.
        assertEquals(9, events);
    }
}
