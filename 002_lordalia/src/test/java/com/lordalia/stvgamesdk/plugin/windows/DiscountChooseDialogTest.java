/*
 * Tests the TV pay flow: a pay request opens a confirm dialog, which asks the discount route and
 * shows the best coupon's price. The user can pick another coupon from a list dialog, then commit
 * and pay by QR. discount() builds the route's answer from the order total it is sent. The test
 * then checks the shown prices, the QR amount and the pre-order that PaySeen recorded for the
 * Y-coin pay channel.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.PayHost;
import com.lordalia.paylib.PayType;
import com.lordalia.stvgamesdk.plugin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PaySeen;
import standin.StandInServer;
import testsupport.Run;

/** On TV the order is confirmed with the best discount or one picked from the list, then paid. */
@RunWith(RobolectricTestRunner.class)
public class DiscountChooseDialogTest {
    private PayHost host;

    /**
     * Finishes the PayHost and stops the server after each test, so the next test starts with its
     * own routes.
     */
    @After
    public void tearDown() throws Exception {
        host.finish();
        StandInServer.stop();
    }

    /** The account's coupons: 5 and 2 off (Y coins only), both usable on the order's total. */
    private static String discount(double total) {
        String c5 = "{\"mark\":\"5元代金券\",\"couponCode\":\"C5-1\",\"couponAmount\":5,\"actualAmount\":" + (total - 5)
                + ",\"rCoinFlag\":\"Y\",\"effectEndStr\":\"2099-12-31\",\"useGameStr\":\"全部游戏\",\"memos\":[{\"ruleMemo\":\"满6元可用\"}]}";
        String c2 = c5.replace("\"Y\"", "\"N\"").replace("C5-1", "C2-1").replace("5元", "2元").replace(":5,", ":2,").replace(String.valueOf(total - 5), String.valueOf(total - 2));
        return "{\"status\":1,\"code\":200,\"message\":\"success\",\"data\":{\"discountFlag\":\"Y\",\"defaultDiscount\":{\"totalAmount\":" + total
                + "},\"optimum\":{\"discountType\":\"C\",\"usableCoupon\":" + c5 + "},\"usableCoupon\":[" + c5 + "," + c2 + "],\"rebate\":[]}}";
    }

    @Test
    public void tvOrderTakesTheBestCouponOrTheOnePickedThenPays() throws Exception {
        host = new PayHost(true);
        // The route parses the request's totalFee and builds the coupon answer around it, so the
        // prices follow the order's amount.
        StandInServer.start().route("/sdk/coupon/discount",
                r -> StandInServer.Response.json(discount(Double.parseDouble(r.param("totalFee")))));
        host.pay("D6", 6);
        final Dialog confirm = ShadowDialog.getLatestDialog();
        final TextView toPay = (TextView) confirm.findViewById(R.id.tv_to_pay);
        // For the order of 6 the best coupon leaves 6 − 5 = 1, shown as "1元". The discount query
        // answers off the main thread, hence the polling for up to 5000 ms.
        assertTrue("best discount", Run.until(() -> "1元".equals(toPay.getText().toString()), 5000));
        assertEquals("5元代金券 >", ((TextView) confirm.findViewById(R.id.tv_discount)).getText().toString());

        confirm.findViewById(R.id.rl_discount).performClick();
        Run.idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_discount_list);
        // Row 1 is c2, the second entry of usableCoupon, so the price becomes 6 − 2 = "4元".
        list.getChildAt(1).findViewById(R.id.root_View).performClick();
        Run.idle();
        assertEquals("4元", toPay.getText().toString());

        confirm.findViewById(R.id.bt_commit_order).performClick();
        View alipay = PayHost.shown(PayType.alipay.getCode());
        assertNotNull("TV QR pay shows the amount after the coupon", PayHost.text(alipay.getRootView(), "4.00"));
        assertEquals("Y-coin coupon: no cash pay", 0.2f, alipay.getAlpha(), 0);
        assertTrue("the gateway charges it", Run.until(() -> PaySeen.prePay("D6", PayType.ypay.getCode(), null) != null, 5000));
        // The pre-order is polled for because the gateway call runs off the main thread. Its
        // totalFee is expected as "400.0", a hundred times the 4.00 shown.
        assertEquals("400.0", PaySeen.prePay("D6", PayType.ypay.getCode(), null).get("totalFee"));
    }
}
