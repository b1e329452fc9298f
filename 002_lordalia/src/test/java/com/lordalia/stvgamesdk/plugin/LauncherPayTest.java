/*
 * Checks Launcher.stvPay for each pay type through a PayHost, whose result(ms) gives the reported
 * pay result as comma-separated fields. A channel order is backed up to the server before the
 * channel pay, and PaySeen records it under the MD5 of its order id. A third-party order reports
 * success at once with no backup. A wallet or coupon order shows the pay choices and, once the
 * gateway reports it paid, is checked by the open coupon mall.
 */
package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordalia.paylib.PayHost;
import com.lordalia.paylib.PayType;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PaySeen;
import standin.StandInServer;
import testsupport.Run;

/** Launcher.stvPay by pay type: order backup and channel pay, third-party pay, and wallet/coupon orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LauncherPayTest {
    private PayHost host;

    @After
    public void tearDown() throws Exception {
        // Each test creates its own PayHost, which is finished here.
        host.finish();
        StandInServer.stop();
    }

    /**
     * Goods, fee and attach stay fixed; only the id, pay type and goods type vary between tests.
     */
    private static StvPayInfo order(String orderId, int payType, int goodsType) {
        StvPayInfo info = new StvPayInfo();
        info.setOrderId(orderId);
        info.setGoodsId("C10");
        info.setTotalFee(8);
        info.setBody("10元代金券");
        info.setDetail("10元代金券");
        info.setCpName("示例平台");
        info.setAttach("1024");
        info.setTvOrPhone("Phone");
        info.setPayType(payType);
        info.setGoodsType(goodsType);
        return info;
    }

    @Test
    public void channelPayBacksUpTheOrderThenPaysThroughTheChannel() throws Exception {
        host = new PayHost(false, "nonsupport_xy_phone_pay", "other,XiaoY");
        host.pay("L2", 6);
        assertEquals("channel pay ends unpaid", "2,-2,", host.result(5000));
        // The backup is found by the MD5 of the order id and holds the order id, app number,
        // channel, device kind and attach.
        Map<String, String> backup = PaySeen.backup(Encrypt.encryptToMD5("L2"));
        assertEquals("L2", backup.get("longOrderNo"));
        assertEquals("YOUR_PAY_APP_ID|xiaoy|Phone|x", backup.get("appNo") + "|" + backup.get("channel")
                + "|" + backup.get("tvOrPhone") + "|" + backup.get("attach"));
    }

    @Test
    public void thirdPartyPaySucceedsAtOnce() throws Exception {
        host = new PayHost(false);
        Launcher.getInstance().stvPay(order("L1", 1, 0));
        // A third-party pay reports its result within a second.
        assertEquals("1,0,三方支付", host.result(1000));
        // Waiting the full half second lets a late backup arrive before the check that there is
        // none.
        Run.until(() -> false, 500);
        assertNull(PaySeen.backup(Encrypt.encryptToMD5("L1")));
    }

    @Test
    public void paidCouponOrderIsCheckedByTheOpenMall() throws Exception {
        host = new PayHost(false);
        // The coupon mall is opened before the order, since it is what checks a paid order.
        new UserCouponMall(host.controller.get()).show();
        final CopyOnWriteArrayList<String> checked = new CopyOnWriteArrayList<>();
        StandInServer.start().route("/sdk/order/status", r -> {
            checked.add(r.param("orderNo"));
            return StandInServer.Response.json("{\"status\":1,\"code\":200,\"message\":\"success\",\"data\":{\"orderNo\":\""
                    + r.param("orderNo") + "\",\"orderStatus\":1}}");
        });
        Launcher.getInstance().stvPay(order("SO1", 0, 1));
        PayHost.shown(PayType.alipay.getCode()).performClick();
        // Continues only once the prepay for SO1 has reached the server.
        Run.until(() -> PaySeen.prePay("SO1", PayType.alipay.getCode(), null) != null, 5000);
        // Five seconds of clock with the order unpaid bring no status check.
        Run.clock(5000);
        Run.until(() -> false, 500);
        assertTrue("unpaid: no check", checked.isEmpty());

        PayHost.gatewayPaid();
        // After the gateway marks the order paid, 3 s of clock bring the success result, then the
        // mall's status check and its toast.
        Run.clock(3000);
        assertEquals("0,0,SO1", host.result(5000));
        assertTrue(Run.until(() -> checked.contains("SO1") && "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
