package com.lordalia.stvgamesdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;
import com.lordalia.stvgamesdk.plugin.business.SceneChangeTest;
import com.lordalia.stvgamesdk.plugin.business.UserLoginEvent;
import com.lordalia.stvgamesdk.plugin.usercenter.UserCenterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.StandInServer;
import testsupport.Run;
import testsupport.Screens;

/**
 * The plugin app's start (README: mvn -q test -Pstart-plugin): its test host MainActivity under
 * Robolectric with the stand-in server; logs what happens and saves a PNG of each window shown
 * in target/screens. Then it does the steps of the system property start.do, separated by ","
 * where a new step begins (so an event's JSON keeps its commas):
 * {@code login} (a login by phone number), {@code click:ID} (clicks the view with that R.id, or
 * that shows that text, in the topmost window that has it), {@code key:NAME} (presses KEYCODE_NAME on the host, e.g. key:MENU),
 * {@code event:NAME=DATA} (the host posts that event to the plugin), {@code scan:TEXT} (the
 * phone's scanner reads that text); after each step the main looper's clock runs with the time
 * that passes (start.seconds) and the windows are saved. Touches that the plugin injects reach the
 * top window (SceneChangeTest.InjectedInput). With {@code -Dstart.tv=true} the device is a TV
 * (system UI mode television).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = SceneChangeTest.InjectedInput.class)
public class PluginAppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.start();
        if (Boolean.getBoolean("start.tv")) {
            PluginHost.tv();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        String channel = System.getProperty("start.channel");
        if (channel != null) {
            // A host on that channel (a game's comes from its manifest's STV_CHANNEL) asks for the
            // login with the userLogin event, which sets the chooser's buttons before it shows.
            Launcher.mChannel = channel;
            HostEvents.post(controller.get(), UserLoginEvent.NAME, "");
        }
        controller.start().postCreate(null).resume().visible();
        show("plugin-start");
        String steps = System.getProperty("start.do", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",(?=login|click:|key:|event:|scan:)")) {
            System.out.println("[start] " + step);
            perform(controller.get(), step);
            show("plugin-" + step.replaceAll("[^A-Za-z0-9_]", "_"));
        }
        controller.pause().stop().destroy();
        StandInServer.stop();
    }

    private static void show(String name) throws Exception {
        long[] last = {System.currentTimeMillis()};
        Run.until(() -> {
            long now = System.currentTimeMillis();
            Run.clock(now - last[0]);
            last[0] = now;
            return false;
        }, Long.getLong("start.seconds", 8) * 1000);
        Screens.save(name);
    }

    private static void perform(MainActivity host, String step) throws Exception {
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.equals("login")) {
            PluginHost.login();
        } else if (step.startsWith("click:")) {
            // An R.id name, else a text shown (e.g. a user-center item, click:代金券).
            boolean byId = arg.matches("\\w+");
            List<View> windows = Screens.windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                View view = byId ? windows.get(i).findViewById(R.id.class.getField(arg).getInt(null))
                        : UserCenterHost.find(windows.get(i), arg);
                while (view != null && !byId && !view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                if (view != null) {
                    view.performClick();
                    break;
                }
            }
        } else if (step.startsWith("key:")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (step.startsWith("event:")) {
            int eq = arg.indexOf('=');
            HostEvents.post(host, arg.substring(0, eq), arg.substring(eq + 1));
        } else if (step.startsWith("scan:")) {
            Launcher.getInstance().startScanner();
            Intent intent = shadowOf(host).getNextStartedActivity();
            Robolectric.buildActivity(ScannerActivity.class, intent).setup().get().getCaptureManager().decoded(arg);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
