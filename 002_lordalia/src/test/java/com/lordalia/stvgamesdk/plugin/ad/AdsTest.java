package com.lordalia.stvgamesdk.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.VendorRoutes;
import testsupport.Run;

/**
 * Issue 7: placards from the ad server shown for the game's status (with the binding QR code the
 * client makes and polls on the server), the play-on-phone notice and its "don't show today",
 * and the notice as a pay guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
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
        UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        host = PluginHost.start();
        PluginHost.login();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        return null;
    }

    private static Dialog await(Class<? extends Dialog> type) {
        assertTrue(type.getSimpleName() + " shown", Run.until(() -> shown(type) != null, 5000));
        return shown(type);
    }

    @Test
    public void gameStatusReachesObserversAndShowsItsPlacardUntilNotWantedToday() throws Exception {
        host = PluginHost.start();
        PluginHost.login();
        Field field = AdControl.class.getDeclaredField("gameViewStatusObservable");
        field.setAccessible(true);
        List<Object> statuses = new CopyOnWriteArrayList<>();
        ((Observable) field.get(Launcher.getInstance().getAdControl())).addObserver((o, status) -> statuses.add(status));

        // The game sends its status as an escaped JSON string.
        Launcher.getInstance().onMessage("\"{\\\"gameStatus\\\":\\\"exitui\\\"}\"");
        Dialog ad = await(AdDialog.class);
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_dialog_image)).getDrawable());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_qr).getVisibility());

        ad.findViewById(R.id.check_box_reminder).performClick();
        Run.clock(500);
        assertFalse(ad.isShowing());
        Launcher.getInstance().onMessage("{\"gameStatus\":\"exitui\"}");
        Run.idle();
        assertEquals(null, shown(AdDialog.class));
        assertEquals("[exitui, exitui]", statuses.toString());
    }

    @Test
    public void bindingPlacardShowsItsQrCodeUntilTheServerSeesItScanned() throws Exception {
        VendorRoutes.ONLINE_CONFIG.put("adBindingRunTime", "0");
        startOnTv();
        List<String> calls = HostEvents.record();

        Launcher.getInstance().onMessage("{\"gameStatus\":\"PreEnterGame\"}");
        Dialog ad = await(AdDialog.class);
        ImageView qr = ad.findViewById(R.id.ad_qr);
        assertTrue("QR code drawn", Run.until(() -> qr.getDrawable() != null, 5000));
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_qr_anim).getVisibility());

        // The server reports the code scanned after a few polls, 3 s apart.
        assertTrue(Run.until(() -> {
            Run.clock(3000);
            return !ad.isShowing();
        }, 10000));
        assertTrue(calls.contains("onEventValue [AD_binding_scaned, null, null, -1]"));
        // The account is bound now: no binding placard any more.
        Launcher.getInstance().onMessage("{\"gameStatus\":\"PreEnterGame\"}");
        Run.idle();
        assertEquals(null, shown(AdDialog.class));
    }

    @Test
    public void playOnPhoneNoticeShowsOnItsScreenUntilNotWantedToday() throws Exception {
        startOnTv();
        List<String> calls = HostEvents.record();
        HostEvents.post(host.get(), OnSceneChangeEvent.NAME, "\"exitui\"");
        Dialog notice = await(Guide2PhoneDialog.class);
        Run.clock(100);
        assertNotNull(((ImageView) notice.findViewById(R.id.guide_qr)).getDrawable());

        notice.findViewById(R.id.guide_check_box).performClick();
        Run.clock(500);
        assertFalse(notice.isShowing());
        assertTrue(calls.contains("onEventValue [G2P_auto, null, null, -1]"));
        assertTrue(PreferenceUitl.getInstance(host.get()).getBoolean(AdControl.NO_SHOW_TODAY, false));

        // The next login would show it again on that screen, but not today.
        PluginHost.login();
        HostEvents.post(host.get(), OnSceneChangeEvent.NAME, "\"exitui\"");
        Run.clock(100);
        assertEquals(null, shown(Guide2PhoneDialog.class));
    }

    @Test
    public void payOnYishitengTvShowsTheNoticeAsPayGuide() throws Exception {
        startOnTv();
        Launcher.mAppId = 1021;
        Launcher.mChannel = "yishiteng";
        HostEvents.post(host.get(), StvPayEvent.NAME, "{\"orderId\":\"o1\",\"goodsId\":\"g1\",\"totalFee\":6.0,\"detail\":\"60元宝\"}");
        await(Guide2PhoneDialog.class);
        assertEquals(null, shown(DiscountChooseDialog.class));
    }
}
