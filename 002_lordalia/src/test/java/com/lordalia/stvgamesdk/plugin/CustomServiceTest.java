/*
 * Checks the login chooser's customer-service line and download button. Each test starts a host,
 * waits until the customer-service list has filled the line, and clicks. On a TV the line opens a
 * window with the group number and a QR image. On a phone it starts a view intent that joins the
 * group. The download button shows only on hosts started after Launcher.showDownloadBtn(true).
 */
package com.lordalia.stvgamesdk.plugin;

import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.windows.CustomServiceWindow;
import com.lordalia.stvgamesdk.plugin.windows.DownloadPhoneWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import testsupport.Run;

/** The chooser's customer-service line and download button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CustomServiceTest {
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    /** The chooser's service line, once the server's customer-service list has filled it. */
    private static View serviceLine() {
        View line = shown(LoginTvDialog.class).findViewById(R.id.ll_cs_info);
        TextView text = shown(LoginTvDialog.class).findViewById(R.id.tv_qq_number);
        // Waiting up to 5 s for the group number to arrive keeps a click from coming before the
        // line is filled.
        assertTrue(Run.until(() -> text.getText().toString().equals("官方交流群: 10000"), 5000));
        return line;
    }

    @Test
    public void serviceLineOnTvShowsTheQrCodeAndQqGroup() throws Exception {
        host = PluginHost.start();
        // The TV option decides which of the two actions the line's click takes.
        Launcher.getInstance().setIsTvOpt(true);
        serviceLine().performClick();
        Dialog service = shown(CustomServiceWindow.class);
        // The window labels the same group number differently from the chooser.
        assertEquals("QQ群: 10000", ((TextView) service.findViewById(R.id.tv_qq_number)).getText().toString());
        ImageView qr = service.findViewById(R.id.iv_qr_pic);
        // Picasso hands its results over in batches after 200 ms of the clock.
        assertTrue(Run.until(() -> {
            Run.clock(200);
            return qr.getDrawable() != null;
        }, 5000));
    }

    @Test
    public void serviceLineOnPhoneJoinsTheQqGroup() throws Exception {
        host = PluginHost.start();
        serviceLine().performClick();
        // On a phone the click leaves the app: the next started activity views the group's join
        // URI.
        Intent qq = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertTrue(qq.getDataString(), qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url=")
                && qq.getDataString().endsWith("k%3DYOUR_QQ_GROUP_KEY"));
    }

    @Test
    public void downloadButtonShowsThePhoneEditionQrCode() throws Exception {
        host = PluginHost.start();
        // Hidden by default; INVISIBLE keeps its place in the layout.
        assertEquals(View.INVISIBLE, shown(LoginTvDialog.class).findViewById(R.id.plugin_download).getVisibility());
        // The flag takes effect on the next start, so the host is restarted before the button is
        // looked at again.
        Launcher.showDownloadBtn(true);
        host.pause().stop().destroy();
        host = PluginHost.start();
        View download = shown(LoginTvDialog.class).findViewById(R.id.plugin_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        ImageView qr = shown(DownloadPhoneWindow.class).findViewById(R.id.iv_download_qr);
        // The QR image arrives asynchronously, so the test polls for up to 5 s.
        assertTrue(Run.until(() -> qr.getDrawable() != null, 5000));
    }
}
