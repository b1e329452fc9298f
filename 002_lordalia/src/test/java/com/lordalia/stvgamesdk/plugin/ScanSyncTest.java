package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.SyncAccountWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;
import testsupport.Run;

/** Scan-to-sync on a phone, the TV's account taken over by scanning its sync QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ScanSyncTest {
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    /** The scanner the chooser started. */
    private ScannerActivity openedScanner() {
        // The shadow only records the intent the chooser started. Building the activity from that
        // intent gives a live scanner with the intent's extras.
        return Robolectric.buildActivity(ScannerActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
    }

    private ScannerActivity scan(String text) {
        return Accounts.scan(host.get(), text);
    }

    @Test
    public void scanningTheTvCodeLogsInItsAccount() throws Exception {
        host = PluginHost.start();
        List<String> calls = HostEvents.record();
        // The chooser can come up after the init chain, so the test waits for it.
        assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() instanceof LoginTvDialog, 5000));
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.plugin_sync_tv).performClick();
        ScannerActivity scanner = openedScanner();

        // With no sync login made yet, the history button brings up SyncAccountWindow.
        scanner.findViewById(R.id.btn_history).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SyncAccountWindow);
        ShadowDialog.getLatestDialog().dismiss();

        // decoded hands the capture manager a result as if the camera had read the TV's sync code
        // for xy_sync1.
        scanner.getCaptureManager().decoded(Accounts.syncQrCode("xy_sync1"));
        assertTrue(Run.until(() -> HostEvents.called(calls, "loginCompleted"), 5000));
        assertEquals("xy_sync1", Launcher.getInstance().getInitInfo().getUserName());
        assertEquals("电视玩家", Launcher.getInstance().getInitInfo().getUserNickName());
        assertFalse(InitInfo.getUserTk(host.get()).isEmpty());
        // The synced account is also saved as the XY cloud username, not only as the login name.
        assertEquals("the TV's XY account", "xy_sync1", InitInfo.getXyCloudUsername(host.get()));
        // A successful sync finishes the scanner and closes the chooser that opened it.
        assertTrue(scanner.isFinishing());
        assertFalse(chooser.isShowing());
    }

    @Test
    public void theNextScannerLogsInTheHistoryAccount() throws Exception {
        host = PluginHost.start();
        List<String> calls = HostEvents.record();
        // The sync login leaves xy_sync2 cached, so the next scanner's history button offers it.
        Accounts.syncLogin(host.get(), "xy_sync2");

        Launcher.getInstance().startScanner();
        ScannerActivity scanner = openedScanner();
        scanner.findViewById(R.id.tv_course).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SyncAccountWindow);
        ShadowDialog.getLatestDialog().dismiss();
        Button history = scanner.findViewById(R.id.btn_history);
        assertEquals("登录历史账号", history.getText().toString());
        // Drops the first login's events so that the check below sees only the history login's.
        calls.clear();
        history.performClick();
        // Asserted without waiting, since the history login has reported completion by the time
        // performClick returns.
        assertTrue(HostEvents.called(calls, "loginCompleted"));
        assertEquals("xy_sync2", Launcher.getInstance().getInitInfo().getUserName());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void serverCodesShowTheirMessages() throws Exception {
        host = PluginHost.start();
        String qr = Accounts.syncQrCode("xy_sync3");
        // A one-element array lets the route lambda read the code set before each scan. With "-1"
        // the route answers HTTP 500 instead of JSON.
        final String[] code = {"1012"};
        StandInServer.start().route("/sdk/sync/info", r -> code[0].equals("-1")
                ? StandInServer.Response.status(500, "down") : StandInServer.Response.json("{\"code\":" + code[0] + "}"));

        // Code 1012's message shows in the scanner's own zxing_toast_view, not as an Android
        // toast.
        TextView hint = scan(qr).findViewById(R.id.zxing_toast_view);
        assertTrue(Run.until(() -> hint.getText().toString().equals("二维码已过期，请重新扫描"), 5000));
        code[0] = "1013";
        scan(qr);
        // 1013's toast is matched only by its ending.
        assertTrue(Run.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("TV版同步账号二维码"), 5000));
        code[0] = "1015";
        scan(qr);
        assertTrue(Run.until(() -> "手机端与电视端版本不匹配，请重新下载".equals(ShadowToast.getTextOfLatestToast()), 5000));
        code[0] = "-1";
        // A server error's message also goes to the scanner's view, and no account is logged in.
        TextView offline = scan(qr).findViewById(R.id.zxing_toast_view);
        assertTrue(Run.until(() -> offline.getText().toString().equals("网络连接失败，请检查网络"), 5000));
        assertFalse(Launcher.getInstance().getUserLogin().isLoginComplete());
    }

    @Test
    public void otherCodesAreHandedOnOrRefused() throws Exception {
        host = PluginHost.start();
        scan("https://open.weixin.qq.com/connect/confirm?uuid=abc");
        assertEquals("使用微信扫码登录", ShadowToast.getTextOfLatestToast());

        ScannerActivity scanner = scan("http://www.vendor.example/news");
        Intent browser = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vendor.example/news", browser.getDataString());
        assertTrue(scanner.isFinishing());

        scanner = scan("not a sync code");
        assertEquals("无法识别，请查看使用教程", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
