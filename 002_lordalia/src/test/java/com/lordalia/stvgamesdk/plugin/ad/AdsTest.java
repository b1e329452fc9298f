package com.lordalia.stvgamesdk.plugin.ad;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.find;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static com.lordalia.stvgamesdk.plugin.PluginHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.HostEvents;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.business.OnSceneChangeEvent;
import com.lordalia.stvgamesdk.plugin.business.StvPayEvent;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginByGuestWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginWeichatWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.VendorRoutes;
import testsupport.Run;

/**
 * Placards from the ad server shown for the game's status (with the binding QR code the
 * client makes and polls on the server), the play-on-phone notice and its "don't show today",
 * and the notice as a pay guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Read when the test instance is made, before any test changes it, so tearDown can put the
     * same value back.
     */
    private final String bindingRunTime = VendorRoutes.ONLINE_CONFIG.get("adBindingRunTime");
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        VendorRoutes.ONLINE_CONFIG.put("adBindingRunTime", bindingRunTime);
        Launcher.mAppId = 1024;
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    /** Starts the test host on a television (TV operation) and logs in. */
    private void startOnTv() throws Exception {
        // Set before start, so the activity built there already sees the TV mode type.
        PluginHost.tv();
        host = PluginHost.start();
        PluginHost.login();
    }

    @Test
    public void gameStatusReachesObserversAndShowsItsPlacardUntilNotWantedToday() throws Exception {
        host = PluginHost.start();
        PluginHost.login();
        // gameViewStatusObservable is private. Reading it by reflection lets the test observe each
        // status it publishes, and a CopyOnWriteArrayList can be added to from any thread.
        Field field = AdControl.class.getDeclaredField("gameViewStatusObservable");
        field.setAccessible(true);
        List<Object> statuses = new CopyOnWriteArrayList<>();
        ((Observable) field.get(Launcher.getInstance().getAdControl())).addObserver((o, status) -> statuses.add(status));

        // The game sends its status as an escaped JSON string.
        Launcher.getInstance().onMessage("\"{\\\"gameStatus\\\":\\\"exitui\\\"}\"");
        // The escaped form of the status is accepted and shows the exitui placard.
        Dialog ad = shown(AdDialog.class);
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_dialog_image)).getDrawable());
        // ad_qr stays GONE because this placard carries no binding QR code.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_qr).getVisibility());

        // Ticking the box closes the placard once the clock has advanced 500 ms.
        ad.findViewById(R.id.check_box_reminder).performClick();
        Run.clock(500);
        assertFalse(ad.isShowing());
        // A second exitui, this time as plain JSON, still reaches the observer, giving two entries
        // below, but no placard shows.
        Launcher.getInstance().onMessage("{\"gameStatus\":\"exitui\"}");
        Run.idle();
        assertEquals(null, find(AdDialog.class));
        assertEquals("[exitui, exitui]", statuses.toString());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void bindingPlacardShowsItsQrCodeUntilTheServerSeesItScanned() throws Exception {
        VendorRoutes.ONLINE_CONFIG.put("adBindingRunTime", "0");
        PluginHost.tv();
        host = PluginHost.start();
        // A TV account: an SMS login gets no binding placard.
        click(shown(LoginWeichatWindow.class), R.id.btn_other_way);
        click(shown(LoginTvDialog.class), R.id.plugin_login_guest);
        LoginByGuestWindow account = shown(LoginByGuestWindow.class);
        type(account, R.id.et_account, "tv01");
        type(account, R.id.et_pwd, "pass1234");
        click(account, R.id.bt_login_xy);
        PluginHost.awaitLogin();
        // Recording starts after the login, so only the placard's events are checked.
        List<String> calls = HostEvents.record();

        Launcher.getInstance().onMessage("{\"gameStatus\":\"PreEnterGame\"}");
        Dialog ad = shown(AdDialog.class);
        ImageView qr = ad.findViewById(R.id.ad_qr);
        // The client draws the QR image itself, so the test waits until it is set.
        assertTrue("QR code drawn", Run.until(() -> qr.getDrawable() != null, 5000));
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_qr_anim).getVisibility());

        // The server reports the code scanned after a few polls, 3 s apart.
        assertTrue(Run.until(() -> {
            Run.clock(3000);
            return !ad.isShowing();
        }, 10000));
        // The analytics event is checked in the string form HostEvents records.
        assertTrue(calls.contains("onEventValue [AD_binding_scaned, null, null, -1]"));
        // The account is bound now: no binding placard any more.
        Launcher.getInstance().onMessage("{\"gameStatus\":\"PreEnterGame\"}");
        Run.idle();
        assertEquals(null, find(AdDialog.class));
    }

    @Test
    public void playOnPhoneNoticeShowsOnItsScreenUntilNotWantedToday() throws Exception {
        startOnTv();
        List<String> calls = HostEvents.record();
        // Posts the scene change to the host as the game would, as an event with a quoted JSON
        // string.
        HostEvents.post(host.get(), OnSceneChangeEvent.NAME, "\"exitui\"");
        // Advances 500 ms before waiting for the notice, then 100 ms more before checking its QR
        // image.
        Run.clock(500);
        Dialog notice = shown(Guide2PhoneDialog.class);
        Run.clock(100);
        assertNotNull(((ImageView) notice.findViewById(R.id.guide_qr)).getDrawable());

        notice.findViewById(R.id.guide_check_box).performClick();
        Run.clock(500);
        assertFalse(notice.isShowing());
        assertTrue(calls.contains("onEventValue [G2P_auto, null, null, -1]"));
        // The ticked box is stored as NO_SHOW_TODAY in the plugin's preferences.
        assertTrue(PreferenceUitl.getInstance(host.get()).getBoolean(AdControl.NO_SHOW_TODAY, false));

        // The next login would show it again on that screen, but not today.
        PluginHost.logout(host.get());
        PluginHost.login();
        HostEvents.post(host.get(), OnSceneChangeEvent.NAME, "\"exitui\"");
        Run.clock(500);
        assertEquals(null, find(Guide2PhoneDialog.class));
    }

    @Test
    public void payOnYishitengTvShowsTheNoticeAsPayGuide() throws Exception {
        startOnTv();
        // App id 1021 with the yishiteng channel, on a TV, turns a pay event into the
        // play-on-phone notice instead of the discount chooser.
        Launcher.mAppId = 1021;
        Launcher.mChannel = "yishiteng";
        HostEvents.post(host.get(), StvPayEvent.NAME, "{\"orderId\":\"o1\",\"goodsId\":\"g1\",\"totalFee\":6.0,\"detail\":\"60元宝\"}");
        shown(Guide2PhoneDialog.class);
        assertEquals(null, find(DiscountChooseDialog.class));
    }
}
