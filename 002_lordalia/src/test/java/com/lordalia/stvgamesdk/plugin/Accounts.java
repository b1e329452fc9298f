package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DesUtil;
import com.lordalia.stvgamesdk.plugin.windows.GiftDialog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.Run;

/** Server logins of XY accounts as the login windows get them, and account syncs from the TV by scanning. */
public final class Accounts {
    private Accounts() {
    }

    /** The server's answer to the login of an XY account (made on its first login). */
    public static BindResultInfo_SMS xyLogin(String account) {
        AtomicReference<BindResultInfo_SMS> login = new AtomicReference<>();
        Api.xyFastLogin(Launcher.mAppName, "tv-device", "tv-mac", account, "e10adc3949ba59abbe56e057f20f883e",
                new Api.ApiCallback<BindResultInfo_SMS>() {
                    public void onError(Exception e) {
                    }

                    public void onResponse(BindResultInfo_SMS response) {
                        login.set(response);
                    }
                });
        assertTrue(Run.until(() -> login.get() != null, 5000));
        return login.get();
    }

    /**
     * Logs the XY account in on the TV and returns what the TV's sync QR code then holds
     * (CountSyncWindow): its sync URL with the event that carries the encrypted account.
     */
    static String syncQrCode(String account) throws Exception {
        xyLogin(account);
        String content = new DesUtil().encrypt("uname:" + account + "#loginType:5#bindFlag:0#nk:电视玩家#autoLoginName:" + account);
        AtomicReference<String> answer = new AtomicReference<>();
        Api.getSyncQRCode(content, new Api.ApiCallback<String>() {
            public void onError(Exception e) {
            }

            public void onResponse(String response) {
                answer.set(response);
            }
        });
        assertTrue(Run.until(() -> answer.get() != null, 5000));
        JSONObject sync = new JSONObject(answer.get());
        return sync.getString("url") + "&cn=" + Launcher.mChannel + "&eventId=" + sync.getString("eventId");
    }

    /**
     * Opens the scanner as the host's startScanner call does and hands it the scanned text; each
     * scan gets a fresh scanner, since one scanner drops scans less than 3 s apart.
     */
    static ScannerActivity scan(MainActivity host, String text) {
        Launcher.getInstance().startScanner();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), intent.getComponent().getClassName());
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();
        scanner.getCaptureManager().decoded(text);
        return scanner;
    }

    /**
     * Logs the TV's account in on this phone by scanning its sync code, and closes the gift
     * notice that the server gives a new account.
     */
    static void syncLogin(MainActivity host, String account) throws Exception {
        scan(host, syncQrCode(account));
        assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }
}
