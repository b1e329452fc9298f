package com.belrevex.sango2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belrevex.GameHost;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.impl.xiaoy.SplashActivity;
import com.lordalia.ysdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The splash with the server's image, then the game screen with its channel. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * Thread-safe, because the server's handler adds entries while the test thread reads them.
     */
    private final List<String> splashRequests = new CopyOnWriteArrayList<>();
    /**
     * Typed with a wildcard so it can also hold the NoConfigGame screen.
     */
    private ActivityController<? extends GameMainActivity> game;

    @Before
    public void setUp() throws Exception {
        GameHost.reset();
        // A blank 64x36 PNG made in memory, so the splash's bitmap width can be checked against
        // the served image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", png);
        // Records appId/channel for each splash image request, which lets the tests prove which
        // config the splash read.
        StandInServer.start().route("/splash/image", request -> {
            splashRequests.add(request.param("appId") + "/" + request.param("channel"));
            return StandInServer.Response.bytes("image/png", png.toByteArray());
        });
    }

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    @Test
    public void splashShowsTheServersImageForTheConfiguredAppThenTheGameScreenMakesItsChannel() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ImageView image = splash.get().findViewById(R.id.iv_splash_view);
        // The image arrives asynchronously, so the test polls until the view holds a bitmap.
        assertTrue(GameHost.until(() -> image.getDrawable() instanceof BitmapDrawable, 3000));
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Exactly one request, with app id 1024 and channel xiaoy from the config.
        assertEquals("[1024/xiaoy]", splashRequests.toString());

        // The splash starts the game screen after the image. The intent is only peeked here, and
        // then taken on the next line.
        assertTrue(GameHost.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 5000));
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());
        assertEquals(GameMainActivity.class.getName(),
                splash.get().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        // The game is built from the splash's own intent, as the system would start it.
        game = Robolectric.buildActivity(GameMainActivity.class, main).setup();
        assertSame(game.get(), FastSdk.getChannelInterface(game.get()).getCurrentContext());
    }

    @Test
    public void withoutChannelConfigTheBuiltInConfigIsUsed() {
        // The built-in config gives the same app id and channel as the asset config did in the
        // first test.
        Robolectric.buildActivity(NoConfigSplash.class).setup();
        assertTrue(GameHost.until(() -> !splashRequests.isEmpty(), 3000));
        assertEquals("[1024/xiaoy]", splashRequests.toString());
        game = Robolectric.buildActivity(NoConfigGame.class).setup();
        assertEquals("xiaoy", FastSdk.getChannelInfo().getChannel());
        assertSame(game.get(), FastSdk.getChannelInterface(game.get()).getCurrentContext());
        // The failed read of channel_config.json is logged under the fastaccess tag before the
        // fallback is used.
        assertTrue(ShadowLog.getLogsForTag("fastaccess").stream()
                .anyMatch(log -> log.msg.startsWith("channel_config.json not read")));
    }

    /** A splash and a game screen whose assets lack channel_config.json (only the system's). */
    public static class NoConfigSplash extends SplashActivity {
        /**
         * Returning the system's assets hides the app's channel_config.json from both activities.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    public static class NoConfigGame extends GameMainActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }
}
