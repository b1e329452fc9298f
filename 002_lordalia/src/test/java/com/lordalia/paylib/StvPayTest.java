/*
 * Drives the pay flow end to end, from a game's pay event through the plugin's windows, with the
 * pay server routes answered by StandInServer and results read back through PayHost. Each test
 * builds its own PayHost as TV or phone and clicks through the shown windows by tag or text. It
 * then checks both the prepay requests the server saw, through PaySeen, and the callback string
 * the host got. Waits use Run.until and time is pushed with Run.clock, because order status is
 * polled on the clock. tearDown releases the host and stops the server, so every test must set
 * host.
 */
package com.lordalia.paylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.PayConfirmDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PaySeen;
import standin.StandInServer;
import testsupport.Run;

/** Launcher.stvPay -> StvPay: TV QR pay, the phone pay picker and its ways to pay, Y-coin pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StvPayTest {
    private PayHost host;

    @After
    public void tearDown() throws Exception {
        host.finish();
        StandInServer.stop();
    }

    /** The host's order confirmed on TV: the pay window of QR codes. */
    private void tvOrder(String orderId, double totalFee) throws Exception {
        // true starts the host as a TV; the order confirm window must exist before its button is
        // clicked, hence the wait.
        host = new PayHost(true);
        host.pay(orderId, totalFee);
        Run.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_commit_order) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_commit_order).performClick();
    }

    @Test
    public void tvDrawsAQrPerChannelAndEndsInSuccessOncePaid() throws Exception {
        tvOrder("TV6", 6);
        // Channel views are found with their pay type's code as tag, and each channel's QR order
        // is awaited after that channel takes focus.
        View qq = PayHost.shown(PayType.qqpay.getCode());
        View zfb = PayHost.shown(PayType.alipay.getCode());
        qq.requestFocus();
        assertTrue("a QR order for QQ", Run.until(() -> PaySeen.prePay("TV6", PayType.qqpay.getCode(), null) != null, 5000));
        // The host's totalFee of 6 reaches the QR order as "600.0", a hundredfold, in string form.
        assertEquals("600.0", PaySeen.prePay("TV6", PayType.qqpay.getCode(), null).get("totalFee"));
        zfb.requestFocus();
        assertTrue("and one for Alipay", Run.until(() -> PaySeen.prePay("TV6", PayType.alipay.getCode(), null) != null, 5000));
        assertTrue("its guide", Run.until(() -> PayHost.text(zfb.getRootView(), "使用支付宝扫描二维码") != null, 2000));
        // Pushing the clock 5 s and then waiting 500 ms on a condition that never holds lets the
        // polling run while the gateway still reports no payment.
        Run.clock(5000);
        Run.until(() -> false, 500);
        assertTrue("unpaid: no result and the QR stays", host.result(0) == null && zfb.isShown());

        // Once the gateway answers paid, a further 3 s of clock lets the poll see it: pay type 0,
        // status 0 and the order id come back, and the QR window closes.
        PayHost.gatewayPaid();
        Run.clock(3000);
        assertEquals("0,0,TV6", host.result(5000));
        assertFalse(zfb.isShown());
    }

    @Test
    public void tvZeroAmountLeavesOnlyTheYCoinPay() throws Exception {
        tvOrder("TV0", 0);
        View wx = PayHost.shown(PayType.tenpay.getCode());
        // For an amount of 0 the QR channel views are present but neither clickable nor focusable,
        // while the Y-coin view stays focusable.
        assertFalse("QR channels refused for 0", wx.isClickable() || wx.isFocusable());
        View yPay = PayHost.shown(PayType.ypay.getCode());
        assertTrue(yPay.isFocusable());

        yPay.requestFocus();
        // The buy button opens the wallet, which the test closes before paying.
        PayHost.text(yPay.getRootView(), "购买y币").performClick();
        Run.idle();
        assertTrue("buy Y coins: the login's token opens the wallet", ShadowDialog.getLatestDialog() instanceof UserWalletDialog);
        ShadowDialog.getLatestDialog().dismiss();

        PayHost.text(yPay.getRootView(), "立即支付").performClick();
        Run.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayConfirmDialog);
        // The confirm window shows the zero amount with two decimals; after OK the Y-coin prepay
        // is matched with "" as PaySeen's third argument, where QR orders were matched with null.
        assertEquals("0.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dia_ok).performClick();
        assertTrue("the Y-coin order", Run.until(() -> PaySeen.prePay("TV0", PayType.ypay.getCode(), "") != null, 5000));
        PayHost.gatewayPaid();
        Run.clock(5000);
        assertEquals("0,0,TV0", host.result(5000));
    }

    @Test
    public void phonePickerPaysByQrOrCancelsOnBack() throws Exception {
        host = new PayHost(false);
        // On a phone the host activity's own order button starts the pay and opens the picker.
        host.controller.get().findViewById(R.id.btn_order).performClick();
        PayHost.shown(PayType.alipay.getCode()).performClick();
        assertTrue(Run.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && PayHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝扫码支付") != null, 5000));
        PayHost.gatewayPaid();
        Run.clock(5000);
        String result = host.result(5000);
        assertTrue(result, result.startsWith("0,0,"));

        host.controller.get().findViewById(R.id.btn_order).performClick();
        // BACK on the picker itself cancels: status -2 with the cancel message.
        back(PayHost.shown(PayType.ypay.getCode()).getRootView());
        assertEquals("0,-2,取消支付", host.result(1000));

        host.controller.get().findViewById(R.id.btn_order).performClick();
        PayHost.shown(PayType.alipay.getCode()).performClick();
        assertTrue(Run.until(() -> PayHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝扫码支付") != null, 5000));
        // The same cancel arrives when BACK closes the QR window that was opened from the picker.
        back(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("BACK on the QR window", "0,-2,取消支付", host.result(1000));
    }

    @Test
    public void tvBackOnTheQrWindowCancels() throws Exception {
        tvOrder("TVB", 6);
        View zfb = PayHost.shown(PayType.alipay.getCode());
        back(zfb.getRootView());
        assertEquals("0,-2,取消支付", host.result(1000));
        assertFalse(zfb.isShown());
    }

    /**
     * Sends a full key press, down then up, to the window's view, so a handler that acts on either
     * action sees it.
     */
    private static void back(View window) {
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void appPaysEndAsTheirAppsDo() throws Exception {
        host = new PayHost(false);
        host.controller.get().findViewById(R.id.btn_order).performClick();
        // The test device has no WeChat app, so this choice only shows a toast, and the picker
        // stays up for the next click.
        PayHost.shown(PayType.tenphpay.getCode()).performClick();
        assertEquals("未安装微信，请使用其他方式支付", ShadowToast.getTextOfLatestToast());

        PayHost.shown(PayType.aliphpay.getCode()).performClick();
        // Alipay's app pay ends here as unpaid: status -1 with an empty message.
        assertEquals("Alipay cancelled: unpaid", "0,-1,", host.result(5000));

        host.controller.get().findViewById(R.id.btn_order).performClick();
        PayHost.shown(PayType.qqphpay.getCode()).performClick();
        // The order id is read from StvPay's current pay info, because the phone order button
        // makes its own.
        final String orderId = StvPay.getmPayInfos().getOrderId();
        assertTrue("QQ prepay", Run.until(() -> PaySeen.prePay(orderId, "42", null) != null, 5000));
        // With no mobile QQ to answer, no result has arrived after 300 ms of waiting.
        Run.until(() -> false, 300);
        assertNull("no mobile QQ: no result", host.result(0));
    }

    @Test
    public void anAppPayWhoseOrderCannotBeMadeFails() throws Exception {
        host = new PayHost(false);
        host.controller.get().findViewById(R.id.btn_order).performClick();
        View alipay = PayHost.shown(PayType.aliphpay.getCode());
        // Stopping the server before the click makes the order request fail, which must also end
        // in status -1.
        StandInServer.stop();
        alipay.performClick();
        String result = host.result(5000);
        assertTrue(result, result != null && result.startsWith("0,-1,"));
    }
}
