package com.lordalia.stvgamesdk.plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Run;
import testsupport.Screens;

/**
 * The plugin app's start (README: mvn -q test -Pstart-plugin): its test host MainActivity under
 * Robolectric with the stand-in server; logs what happens and saves a PNG of each window shown
 * in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PluginAppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Run.until(() -> false, Long.getLong("start.seconds", 8) * 1000);
        Screens.save("plugin-start");
        controller.pause().stop().destroy();
        StandInServer.stop();
    }
}
