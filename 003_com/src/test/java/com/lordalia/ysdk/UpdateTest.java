/*
 * Starts the game with applicationInit against StandInServer and follows the update dialog, a
 * ComfirmDialog, under Wi-Fi, mobile and lost networks. Each test first sets the active network
 * through the ConnectivityManager shadow, then waits for the dialog and reads its views. Wi-Fi
 * downloads and hands the APK to the installer. Mobile waits for the user, and leaving lets init
 * succeed. A network lost during the check offers the Wi-Fi settings.
 */
package com.lordalia.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.ysdk.core.CheckUpdateDownloader;
import com.lordalia.ysdk.window.ComfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** An app update offered by the update server, in each network state. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ActivityController<GameMainActivity> game;
    private ShadowConnectivityManager network;
    /**
     * A temporary file whose path is published through the update.apk property. The downloaded
     * copy must match its length.
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        apk = File.createTempFile("update", ".apk");
        // 300 * 1024 = 307200 bytes of zeros. Divided by 1048576 that is 0.293, which the dialog
        // shows as 0.29MB once the download ends.
        Files.write(apk.toPath(), new byte[300 * 1024]);
        System.setProperty("update.apk", apk.getPath());
        network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        StandInServer.start();
    }

    @After
    public void tearDown() {
        GameHost.stop(game);
        // The property and the file are removed so that the next test starts without either.
        System.clearProperty("update.apk");
        apk.delete();
    }

    /**
     * Makes the shadow report a connected network of the given ConnectivityManager type as the
     * active one.
     */
    private void connect(int type) {
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private ComfirmDialog startWithUpdate() throws Exception {
        game = GameHost.start("applicationInit");
        // The test fails unless a ComfirmDialog becomes the latest dialog within GameHost.until's
        // 10000 bound.
        assertTrue(GameHost.until(() -> ShadowDialog.getLatestDialog() instanceof ComfirmDialog, 10000));
        return (ComfirmDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(ComfirmDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void onWifiTheUpdateDownloadsAndInstallsThroughTheFileProvider() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        ComfirmDialog dialog = startWithUpdate();
        // On Wi-Fi no button is pressed: the download runs by itself and ends by starting the
        // installer activity.
        assertTrue(GameHost.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is served through the app's file provider from update/update.apk under the files
        // folder.
        assertEquals("content://com.lordalia.sango2.fileprovider/update/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installing app open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("100%", text(dialog, R.id.tv_progress));
        assertEquals("0.29MB", text(dialog, R.id.tv_current_size));
        assertEquals("已完成", text(dialog, R.id.tv_speed));
        assertEquals(apk.length(), new File(game.get().getFilesDir(), "update/update.apk").length());
        // The game has had no init answer while the update installs.
        assertTrue(NativeGame.answers().isEmpty());
    }

    @Test
    public void onMobileTheUpdateWaitsAndLeavingItGoesOnWithTheInit() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        ComfirmDialog dialog = startWithUpdate();
        assertEquals("您正在使用移动网络", text(dialog, R.id.tv_speed));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_btn_box).getVisibility());
        // On mobile the dialog shows its button box and waits, and CheckUpdateDownloader still
        // holds no update state.
        assertNull(CheckUpdateDownloader.getInstance().getUpdateState());
        // Leaving the update with btn_exist lets init go on to its success answer, the only answer
        // in the list.
        dialog.findViewById(R.id.btn_exist).performClick();
        assertTrue(GameHost.until(() -> !NativeGame.answers().isEmpty(), 10000));
        assertEquals("[init onInitSuccess 小Y初始化成功]", NativeGame.answers().toString());
    }

    @Test
    public void withoutNetworkTheUpdateOffersTheNetworkSettings() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is up when the check runs. This handler drops the network while it answers that an
        // update exists, so the step that follows finds no connection.
        StandInServer.start().route("/app/checkUpdate", request -> {
            network.setActiveNetworkInfo(null);
            return StandInServer.Response.json(
                    "{\"update\":true,\"downloadUrl\":\"http://update.sdk.example/app/download\"}");
        });
        ComfirmDialog dialog = startWithUpdate();
        assertEquals("网络连接失败，请检查网络", text(dialog, R.id.tv_speed));
        // Without a network, btn_clear_app carries the settings text, and clicking it starts the
        // Wi-Fi settings screen.
        assertEquals("设置网络", text(dialog, R.id.btn_clear_app));
        dialog.findViewById(R.id.btn_clear_app).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game.get()).getNextStartedActivity().getAction());
    }
}
