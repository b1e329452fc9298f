/*
 * Tests the Java side of the game's engine calls. Each "jni:" call string runs one method, whose
 * return value is recorded as "jni NAME VALUE". The test then triggers the follow-up effects
 * through Robolectric shadows: an activity result, a location update, the web view's JavaScript
 * bridge, back presses, a permission grant and debug broadcasts. Finally it checks, without regard
 * to order, which callbacks the Java side made into the engine.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belrevex.GameHost;
import com.belrevex.engine.HLHelper;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Java calls of the native game (MainJniHelper) and the debug command receiver, up to
 * the calls into the native library, which the engine stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelEngineTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    @Test
    public void theNativeGamesJavaCallsAndTheirAnswersToTheNativeGame() throws Exception {
        // Arguments follow the method name after colons, so a colon inside an argument is written
        // %3A. The URL check below expects it decoded back to a colon.
        game = Play.start("jni:getDBVersion,jni:copyDBFile:channel_config.json,jni:getDiviceName,"
                + "jni:setClipboardText:hello,jni:getClipboardText,jni:checkMicPermission,jni:pickImageFromLibrary:true,"
                + "jni:pickImageFromCamera:false,jni:requestLocation,"
                + "jni:openURLInWebView:http%3A//www.game.example/notice:onNotice(),jni:tvBridgeCallFromJs:{\"a\"%3A1}");
        // Waits for the answer to the last call before the recorded answers are compared.
        Play.next("jni tvBridgeCallFromJs");
        assertEquals("[jni getDBVersion 1.8.12, jni copyDBFile null, jni getDiviceName robolectric, "
                + "jni setClipboardText null, jni getClipboardText hello, jni checkMicPermission false, "
                + "jni pickImageFromLibrary true, jni pickImageFromCamera true, jni requestLocation null, "
                + "jni openURLInWebView null]", Play.rest("jni").toString());
        Activity activity = game.get();
        String writable = HLHelper.getWritablePath();
        // A single read into a 4096-byte buffer, so this comparison holds only for an asset of at
        // most that size.
        byte[] asset = new byte[4096];
        int length = activity.getAssets().open("channel_config.json").read(asset);
        assertEquals(new String(asset, 0, length), new String(Files.readAllBytes(Paths.get(writable, "channel_config.json"))));

        // pickImageFromLibrary started a pick for a result. Answering it with a registered
        // three-byte stream must leave a three-byte picked_image.jpg in the writable path.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(3, new File(writable, "picked_image.jpg").length());

        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Uses whichever enabled provider the manager reports as best, so the simulated update is
        // delivered through it.
        Location fix = new Location(locations.getBestProvider(new Criteria(), true));
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf(locations).simulateLocation(fix);

        // The web view opened by openURLInWebView is expected as the last child of the content
        // view's first child.
        FrameLayout screen = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals("http://www.game.example/notice", shadowOf(web).getLastLoadedUrl());
        // The JSON argument of tvBridgeCallFromJs must appear with its quotes escaped inside the
        // evaluated script.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\\\"a\\\":1}"));
        Object bridge = shadowOf(web).getJavascriptInterface("tvBridge");
        // Calls callToJs reflectively on the object registered as "tvBridge", as script in the
        // page would.
        Method toGame = bridge.getClass().getMethod("callToJs", String.class);
        toGame.setAccessible(true);
        toGame.invoke(bridge, "{\"b\":2}");
        // Back is pressed twice; the callback list below expects onBackPressedNative among the
        // calls.
        activity.onBackPressed();
        activity.onBackPressed();

        // checkMicPermission answered false earlier; after RECORD_AUDIO is granted, the same call
        // must answer true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NativeGame.call("jni:checkMicPermission");
        assertEquals("jni checkMicPermission true", Play.next("jni"));

        activity.sendBroadcast(new Intent("com.lordalia.sango2.DEBUG"));
        activity.sendBroadcast(new Intent("com.lordalia.sango2.DEBUG").putExtra("act", "reload"));
        // Callbacks come from results, broadcasts and posted work, so the test waits for at least
        // six and sorts them before comparing.
        assertTrue(GameHost.until(() -> Play.nativeCalls().size() >= 6, 5000));
        List<String> calls = Play.nativeCalls();
        Collections.sort(calls);
        assertEquals(Arrays.asList("cameraUnusableNative", "imagePickerDidFinishPickingNative", "onBackPressedNative",
                "onDebugCommand", "onLocationUpdateNative", "tvBridgeCallToJsNatvie"), calls);
    }
}
