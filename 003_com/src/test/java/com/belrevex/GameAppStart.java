package com.belrevex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.belrevex.engine.NativeGame;
import com.belrevex.open.fastaccess.channel.Play;
import com.belrevex.open.fastaccess.channel.impl.xiaoy.SplashActivity;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.StandInServer;
import testsupport.Screens;

/**
 * The game app's start (README: mvn -q -o test -Pstart-game): the launcher SplashActivity under
 * Robolectric with the stand-in server; the clock runs until the splash hands on to
 * GameMainActivity, where the engine stand-in (NativeGame) makes the calls of the system property
 * game.calls (default "applicationInit,login"); with the system property start.account, the
 * plugin's login chooser is answered by a login with that platform account. Logs what happens and
 * saves a PNG of each window shown in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GameAppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // A TV on Wi-Fi: an update offered (-Dupdate.apk=FILE) downloads at once.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameHost.reset();
        StandInServer.start();
        if (System.getProperty("game.calls") == null) {
            System.setProperty("game.calls", "applicationInit,login");
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        GameHost.until(() -> false, 1000);
        System.out.println("[start] splash: app id " + splash.get().getAppId() + " from channel_config.json");
        Screens.save("game-splash");
        GameHost.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 5000);
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("[start] splash -> " + main);
        splash.pause().stop().destroy();

        ActivityController<GameMainActivity> game = Robolectric.buildActivity(GameMainActivity.class, main).setup();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 10) * 1000;
        String account = System.getProperty("start.account");
        int shots = 0;
        List<View> shown = null;
        while (System.currentTimeMillis() < end) {
            GameHost.until(() -> false, 300);
            if (!Screens.windows().equals(shown)) {
                shown = Screens.windows();
                Screens.save("game-" + (shots++));
            }
            if (account != null && ShadowDialog.getLatestDialog() instanceof LoginTvDialog
                    && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("[start] login as " + account + ": " + Play.login(account));
                account = null;
            }
        }
        System.out.println("[start] the game's answers: " + NativeGame.answers());
        GameHost.stop(game);
    }
}
