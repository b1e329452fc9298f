/*
 * Drives the plugin through the host's scene change event and checks what reaches the screen, the
 * preferences and the ad control. The InjectedInput shadow makes injected touches land on the test
 * host's window. There touchesOnHost records each one as its action and raw coordinates. Each
 * scene call posts a Gson-encoded string as the event data. mAppId is changed in one test and
 * reset to 1024 in tearDown.
 */
package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.HostEvents;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Run;
import testsupport.Screens;

/**
 * The host's scene change event (OnSceneChangeEvent, its payload a JSON string as the
 * host's SdkHelper.onSceneChange sends it): touch injection, the message box tap of app 1009,
 * the exit request and plain scene names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SceneChangeTest.InjectedInput.class)
public class SceneChangeTest {

    /**
     * Robolectric leaves events injected through Instrumentation (InputManagerGlobal) undelivered;
     * here the system's input dispatch hands them to the top window, as on a device.
     */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class InjectedInput extends ShadowInputManagerGlobal {
        /**
         * Delivery runs as a task on the main looper, and the injecting thread blocks on its
         * result. The method returns whether ShadowUiAutomation delivered the event.
         */
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) throws Exception {
            FutureTask<Boolean> delivery = new FutureTask<>(() -> ShadowUiAutomation.injectInputEvent(event));
            new Handler(Looper.getMainLooper()).post(delivery);
            return delivery.get();
        }
    }

    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        Launcher.mAppId = 1024;
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    private void scene(String payload) throws Exception {
        // Gson's toJson on a String yields a quoted, escaped JSON string. So "loginui" is sent as
        // "\"loginui\"", and a touch payload as its whole object escaped inside quotes.
        HostEvents.post(host.get(), OnSceneChangeEvent.NAME, new Gson().toJson(payload));
    }

    /** Touches that reach the test host's own screen, as "action x,y". */
    private List<String> touchesOnHost() {
        // The login window is dismissed and the looper idled first, so touches reach the host's
        // own layout and not a dialog on top.
        Launcher.getInstance().dismissLoginTv();
        Run.idle();
        final List<String> touches = new CopyOnWriteArrayList<>();
        // Raw screen coordinates are truncated to int, and returning true consumes each touch.
        host.get().findViewById(R.id.activity_main).setOnTouchListener((View v, android.view.MotionEvent e) -> {
            touches.add(e.getAction() + " " + (int) e.getRawX() + "," + (int) e.getRawY());
            return true;
        });
        return touches;
    }

    @Test
    public void touchPayloadsAreInjectedIntoTheGameScreen() throws Exception {
        host = PluginHost.start();
        List<String> touches = touchesOnHost();

        // A down (action 0) and an up (action 1) at 100,200 must arrive in that order, as exactly
        // two touches.
        scene("{\"jsonType\":\"touchEvent\",\"action\":0,\"x\":100,\"y\":200}");
        scene("{\"jsonType\":\"touchEvent\",\"action\":1,\"x\":100,\"y\":200}");
        assertTrue(Run.until(() -> touches.size() == 2, 5000));
        assertEquals("[0 100,200, 1 100,200]", touches.toString());

        // Without braces the touch text is dropped, and it is no scene name either.
        scene("touchEvent 100,200");
        // This waits 300 ms on a condition that never holds, giving a wrongly injected touch time
        // to appear.
        Run.until(() -> false, 300);
        assertEquals(2, touches.size());
        // The current UI name stays null, so the text was not taken as a scene name either.
        assertEquals(null, Launcher.getInstance().getAdControl().getCurrentUIName());

        // App 1009's message box: a tap at the middle of its button row (620 of 1080).
        touches.clear();
        Launcher.mAppId = 1009;
        scene("custom_msgBox");
        assertTrue(Run.until(() -> touches.size() == 2, 5000));
        int height = host.get().getResources().getDisplayMetrics().heightPixels;
        int width = host.get().getResources().getDisplayMetrics().widthPixels;
        // As an example, on a 1920x1080 screen the tap lands at x 1920/2 = 960 and y round(620 *
        // 1080 / 1080) = 620. The y value scales with the real height, and x is the width halved
        // by integer division.
        assertEquals("[0 " + width / 2 + "," + Math.round(620f * height / 1080) + ", 1 "
                + width / 2 + "," + Math.round(620f * height / 1080) + "]", touches.toString());
    }

    @Test
    public void sceneNamesRecordProgressAndShowTheAccountOnLoginScreens() throws Exception {
        host = PluginHost.start();
        PluginHost.login();
        PreferenceUitl prefs = PreferenceUitl.getInstance(host.get());

        // GAME_PROGRESS does not go back: power_layer_15 and then power_layer_3 leave it at 15.
        // The current UI name still follows the latest scene.
        scene("power_layer_15");
        scene("power_layer_3");
        assertEquals(15, prefs.getInt("GAME_PROGRESS", 0));
        assertEquals("power_layer_3", Launcher.getInstance().getAdControl().getCurrentUIName());

        // The game's login screen after login, with account sync open: the account name shows.
        long runtime = prefs.getLong("RUNNTIME", 0);
        // Sleeping 20 ms lets the loginui scene add elapsed run time to RUNNTIME, which must grow
        // by at least that much.
        Thread.sleep(20);
        scene("loginui");
        assertTrue(prefs.getLong("RUNNTIME", 0) >= runtime + 20);
        TextView name = null;
        // The account view lives in a window of its own, so every window on screen is searched.
        // The last one holding tv_user_name is kept.
        for (View window : Screens.windows()) {
            if (window.findViewById(R.id.tv_user_name) != null) {
                name = (TextView) window.findViewById(R.id.tv_user_name);
            }
        }
        assertNotNull("account name shown", name);
        assertTrue(name.getText().toString().startsWith("当前账号："));

        // rqexitui opens the exit confirm but does not become the current UI name, which stays
        // loginui.
        scene("rqexitui");
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dia_msg);
        assertEquals("您确认要退出游戏吗？", message.getText().toString());
        assertEquals("loginui", Launcher.getInstance().getAdControl().getCurrentUIName());
    }
}
