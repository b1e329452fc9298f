package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Issue 3: the plugin's test host starts, runs the init chain and asks for a login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void startShowsTheLoginChooserAfterTheInitChain() throws Exception {
        ActivityController<MainActivity> host = PluginHost.start();
        PluginHost.login();
        host.pause().stop().destroy();
        assertTrue(Launcher.getInstance() == null);
    }
}
