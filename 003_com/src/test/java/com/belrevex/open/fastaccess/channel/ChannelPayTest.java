package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.ChannelRoutes;
import standin.StandInServer;

/** Pay: the game's pay with its checks, the order saved on the access server, the plugin's pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelPayTest {
    /**
     * Started by each test and stopped in tearDown, so the next test starts from a new game
     * screen.
     */
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    /** The view with that tag in the top window that has one, once shown. */
    static View shown(Object tag) {
        // A one-element array, because the polling lambda cannot assign a local variable.
        View[] found = new View[1];
        assertTrue("shown: " + tag, GameHost.until(() -> {
            List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Walks the dialogs from the newest down and stops at the first showing one that holds
            // the tag, so the top window wins. Once a view is found it is kept across polls, and
            // only its visibility is checked again.
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                found[0] = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewWithTag(tag) : null;
            }
            // The view must also be visible through its whole hierarchy, not just attached, before
            // it is clicked.
            return found[0] != null && found[0].isShown();
        }, 10000));
        return found[0];
    }

    @Test
    public void anOrderSavedOnTheAccessServerIsPaidInThePluginAndTheNextPayTooSoonIsRefused() throws Exception {
        game = Play.start("applicationInit,login");
        Play.next("init onInitSuccess");
        Play.login("player01");
        NativeGame.call("payWithParams:60元宝:600:role1");
        // Set up before the alipay click, so the order query that follows the click sees payStatus
        // 2, and the pay ends in onSuccess.
        StandInServer.start().route("/pay-gateway/gatewayAction_query.action",
                r -> StandInServer.Response.json("{\"status\":\"0\",\"payStatus\":\"2\"}"));
        shown(PayType.alipay.getCode()).performClick();
        // The order the click saved on the server. Its id must equal the one in the game's success
        // answer.
        String orderId = ChannelRoutes.lastOrderId();
        assertEquals("pay onSuccess " + orderId, Play.next("pay"));
        Map<String, String> order = ChannelRoutes.order(orderId);
        assertEquals(String.valueOf(AbstractChannelInterfaceImpl.userLoginResponse.getUid()), order.get("uid"));
        // The pay call's colon-separated fields (item name, amount, callback info) arrive
        // unchanged in the saved order.
        assertEquals("60元宝/600/role1", order.get("itemName") + "/" + order.get("amount") + "/" + order.get("callbackInfo"));

        NativeGame.call("pay:30元宝:300:role1");
        // A second pay right after a paid one is refused with the throttle message, not sent to
        // the plugin.
        assertEquals("pay onFail " + "操作过于频繁，请稍后再试", Play.next("pay"));
    }

    @Test
    public void checksRefuseThePayAndTheAccessServerRefusesAnOrderWithoutLogin() throws Exception {
        // 201 chars, one over the 200 limit the toast at 160 states. The zero-filled array is
        // turned into 'x' characters.
        String longInfo = new String(new char[201]).replace('\0', 'x');
        // Five calls, answered in order: one before init, init, a name with '#', over-long
        // callback info, and a valid pay without a login.
        game = Play.start("payWithParams:60元宝:600,applicationInit,payWithParams:60#元宝:600,"
                + "payWithParams:60元宝:600:" + longInfo + ",payWithParams:60元宝:600");
        assertEquals("pay onFail " + "SDK未初始化，请稍后再试", Play.next("pay"));
        Play.next("init onInitSuccess");
        // Both check failures answer with an empty message. The reason goes to a toast instead, as
        // the asserts at 159 and 160 show.
        assertEquals("pay onFail ", Play.next("pay"));
        assertEquals("pay onFail ", Play.next("pay"));
        assertEquals("pay onFail not logged in", Play.next("pay"));
        assertTrue(ShadowToast.showedToast("商品名称不能含有特殊字符"));
        assertTrue(ShadowToast.showedToast("透传信息长度不能超过200个字符"));
    }

    @Test
    public void aTestPayFlagOnTheSdcardCapsTheAmount() throws Exception {
        // The code reads the flag at this fixed path; .ci/run makes /sdcard writable.
        File flag = new File("/sdcard/pay_flag.belrevex.mao");
        // createNewFile returns false if the flag already exists, so the finally block deletes
        // only a flag this test made.
        boolean flagMade = flag.createNewFile();
        try {
            game = Play.start("applicationInit,pay:60元宝:600:role1");
            Play.next("init onInitSuccess");
            Play.next("pay onFail");
            // The metric's data is JSON held inside a JSON string, hence the escaped quotes. The
            // trailing comma keeps a longer number such as 100 from matching 10.
            assertTrue("reported with the capped amount", GameHost.until(() -> ChannelRoutes.metrics("equipment").stream()
                    .anyMatch(r -> r.get("data").contains("sdk_pay") && r.get("data").contains("\\\"amount\\\":10,")), 5000));
        } finally {
            if (flagMade) {
                flag.delete();
            }
        }
    }
}
