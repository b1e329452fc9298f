package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.paylib.PayType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.ChannelRoutes;

/** Server pay callback: after a pay the game's pay-notify client passes on each charge order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelServerPayTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    /** A charge of a paid order as the pay-notify server sends it (the test decides the order is paid). */
    private static String charge(String orderId, long uid, String itemName, int amount, String callbackInfo) {
        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        data.put("uid", uid);
        data.put("itemName", itemName);
        data.put("amount", amount);
        data.put("callbackInfo", callbackInfo);
        JSONObject message = new JSONObject();
        message.put("type", "charge");
        message.put("data", data);
        return message.toJSONString();
    }

    @Test
    public void eachChargeTheServerPushesReachesTheGame() throws Exception {
        // setServerPayCallback comes before login, so the callback is in place before the client
        // is ready.
        game = Play.start("applicationInit,setServerPayCallback,login");
        Play.next("init onInitSuccess");
        Play.login("player01");
        NativeGame.call("pay:30元宝:300:role1");
        // ChannelPayTest.shown waits for the picker's ypay button. Its root view then receives the
        // back key.
        View picker = ChannelPayTest.shown(PayType.ypay.getCode()).getRootView();
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full back press (down then up) closes the picker, and the game answers with a failed
        // pay.
        assertEquals("pay onFail 取消支付", Play.next("pay"));

        long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
        // send returns false until the client for this uid is connected, so the first notice
        // doubles as the readiness wait.
        assertTrue("the client logged in", GameHost.until(() -> ChannelRoutes.send(uid, "{\"type\":\"notice\"}"), 5000));
        // Plain text that is no JSON message. It still reaches the client but must yield no
        // callback.
        assertTrue("a line that is no message", ChannelRoutes.send(uid, "charge"));
        Map<String, String> order = ChannelRoutes.order(ChannelRoutes.lastOrderId());
        // The cancelled order's own fields are sent as paid with amount 300, and the first
        // callback must echo them.
        assertTrue(ChannelRoutes.send(uid, charge(order.get("orderId"), uid, order.get("itemName"), 300, order.get("callbackInfo"))));
        assertTrue(ChannelRoutes.send(uid, charge("web-2", uid, "60元宝", 600, "role1")));

        // "serverPay callback " is 19 characters long, so substring(19) leaves only the order's
        // JSON.
        JSONObject first = JSON.parseObject(Play.next("serverPay callback ").substring(19));
        assertEquals(order.get("orderId") + " 30元宝 300 role1 " + uid, first.getString("orderId") + " "
                + first.getString("itemName") + " " + first.get("amount") + " " + first.getString("callbackInfo")
                + " " + first.get("uid"));
        assertTrue(Play.next("serverPay callback ").contains("\"orderId\":\"web-2\""));
        // After both charges are taken, no serverPay answer may remain, so neither the notice nor
        // the plain text line made one.
        assertEquals("the notice is no charge", "[]", Play.rest("serverPay").toString());
    }
}
