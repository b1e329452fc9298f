package com.belrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.engine.NativeGame;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.ysdk.core.SDKCore;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import testsupport.Run;

/**
 * The game's start as the tests use it: the stand-in server and the game screen with a fresh
 * channel layer and host SDK; the engine stand-in (NativeGame) makes the game's calls.
 */
public final class GameHost {
    private GameHost() {
    }

    /** Starts the server and the game screen; the engine stand-in makes the given calls. */
    public static ActivityController<GameMainActivity> start(String calls) throws IOException {
        reset();
        StandInServer.start();
        System.setProperty("game.calls", calls);
        return Robolectric.buildActivity(GameMainActivity.class, new Intent("xiaoy.MAIN")).setup();
    }

    /** Starts the game with applicationInit and waits for init success with the plugin launched. */
    public static ActivityController<GameMainActivity> init() throws IOException {
        ActivityController<GameMainActivity> game = start("applicationInit");
        assertTrue("init answered", until(() -> !NativeGame.answers().isEmpty(), 15000));
        assertEquals("init onInitSuccess 小Y初始化成功", NativeGame.answers().get(0));
        assertTrue(Launcher.getInstance() != null);
        return game;
    }

    /**
     * Lets the plugin's requests under way end (a late answer would reach the next test, with the
     * plugin released), then destroys the game screen (which releases the plugin) and stops the
     * server.
     */
    public static void stop(ActivityController<? extends Activity> game) {
        if (game != null) {
            Run.until(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle(), 5000);
            game.pause().stop().destroy();
        }
        System.clearProperty("game.calls");
        StandInServer.stop();
    }

    /** Like Run.until, but lets the main thread's clock run 100 ms a round (dialogs poll on it). */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) {
        return Run.until(() -> {
            Run.clock(100);
            return condition.getAsBoolean();
        }, timeoutMillis);
    }

    /** Test-only: drops the channel layer and host SDK statics so that each test starts fresh. */
    public static void reset() {
        set(FastSdk.class, "channelInterface", null);
        set(FastSdk.class, "buildPackageInfo", null);
        set(SDKCore.class, "launchParameter", null);
        SDKCore.pluginInterface = null;
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        AbstractChannelInterfaceImpl.initConfigResponse = null;
        AbstractChannelInterfaceImpl.parms = null;
    }

    private static void set(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
