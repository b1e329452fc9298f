/*
 * Checks how the plugin handles the game's pay request on a phone under different online-config
 * settings. Each test builds a PayHost, passing config key/value pairs after the first argument
 * where needed. It then calls pay with an order id and an amount. Last, it looks for the ypay
 * picker, the amount confirm or the result string the game receives.
 */
package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lordalia.paylib.PayHost;
import com.lordalia.paylib.PayType;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PaySeen;
import standin.StandInServer;
import testsupport.Run;

/** The game's pay request (StvPayEvent) on a phone: its online-config rules and the shiboyun confirm. */
@RunWith(RobolectricTestRunner.class)
public class StvPayEventTest {
    private PayHost host;

    @After
    public void tearDown() throws Exception {
        host.finish();
        StandInServer.stop();
    }

    @Test
    public void payRequestOpensThePayPickerWithTheOrder() throws Exception {
        // With no config pairs the default rules apply. result(0) staying null shows no result
        // reached the game while the picker is open.
        host = new PayHost(false);
        host.pay("E1", 6);
        View ypay = PayHost.shown(PayType.ypay.getCode());
        assertNotNull("the pay picker", ypay);
        assertNotNull("detail with the app name", PayHost.text(ypay.getRootView(), "-60元宝"));
        assertNotNull("price and amount to pay", PayHost.text(ypay.getRootView(), "6.00元"));
        // The plain 6元 label shows once the discount check finishes, so it is polled for up to
        // 5000 ms.
        assertTrue("after the discount check", Run.until(() -> PayHost.text(ypay.getRootView(), "6元") != null, 5000));
        assertNull(host.result(0));
    }

    @Test
    public void channelWithoutPayIsRefusedBeforeAnyWindow() throws Exception {
        // Listing a channel under nonsupportPay ends the request before any window opens, with the
        // result "2,-2,".
        host = new PayHost(false, "nonsupportPay", "other,xiaoy");
        host.pay("E2", 6);
        assertEquals("2,-2,", host.result(2000));
        assertNull(PayHost.showing(PayType.ypay.getCode()));
        // Backups are looked up by the MD5 of the order id, so finding none for E2 means no backup
        // was sent.
        assertNull("no order backed up", PaySeen.backup(Encrypt.encryptToMD5("E2")));
    }

    @Test
    public void forcedOwnPayWinsOverTheChannelPayList() throws Exception {
        // force_use_xiaoy_pay outweighs nonsupport_xy_phone_pay, so the own picker still opens and
        // no result is delivered.
        host = new PayHost(false, "nonsupport_xy_phone_pay", "other,XiaoY", "force_use_xiaoy_pay", "[\"XIAOY\"]");
        host.pay("E3", 6);
        assertNotNull("own pay picker, no channel pay", PayHost.shown(PayType.ypay.getCode()));
        assertNull(host.result(0));
    }

    @Test
    public void shiboyunConfirmsTheAmountFirst() throws Exception {
        host = new PayHost(false);
        // mChannel is static. The channel named here makes the plugin confirm the amount in a
        // MyAlertDialog before the picker opens.
        Launcher.mChannel = "shiboyun";
        host.pay("E4", 6);
        MyAlertDialog confirm = (MyAlertDialog) ShadowDialog.getLatestDialog();
        // The regex allows any app name before -60元宝 inside the quotes. The fee of 6 is shown with
        // one decimal, as 6.0.
        assertTrue(((TextView) confirm.findViewById(R.id.alert_dia_msg)).getText().toString().matches("确认花费6.0元购买\".*-60元宝\"？"));
        confirm.findViewById(R.id.alert_dia_ok).performClick();
        assertNotNull(PayHost.shown(PayType.ypay.getCode()));
    }
}
