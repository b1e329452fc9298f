/*
 * Tests the items of the user center for a logged-in player: wallet, coupons, more games, the
 * mall, FAQ, help and account sync. recordOrders replaces the order route so that each order the
 * plugin asks for lands in the orders list as "goodsCode/goodsType". The tests then wait, through
 * until, for the expected entry to appear. The sync test routes the sync result itself and flips
 * the answer once it has seen the window poll. After each test, the base class closes the dialogs
 * and destroys the host.
 */
package com.lordalia.stvgamesdk.plugin.usercenter;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.windows.CountSyncWindow;
import com.lordalia.stvgamesdk.plugin.windows.CustomServiceWindow;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.MoreGameToDownWindow;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;
import com.lordalia.stvgamesdk.plugin.windows.UserMallDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMoreDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserQuestionDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDetailDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** The user center's items: wallet, coupons, FAQ, more games, help, mall, account sync. */
public class ItemsTest extends UserCenterHost {
    /** Orders the server was asked for: goods code and goods type. */
    private final List<String> orders = new CopyOnWriteArrayList<>();

    /**
     * Call this before opening the item, so that the first order already reaches this route. A
     * missing parameter is concatenated as "null", which is why the wallet expects "Y6/null".
     */
    private void recordOrders() throws Exception {
        StandInServer.start().route("/sdk/order/create", r -> {
            orders.add(r.param("goodsCode") + "/" + r.param("goodsType"));
            // A fixed answer with empty data. The test reads only what was ordered, not how the
            // plugin reacts to the answer.
            return new StandInServer.Response(200, "application/json",
                    "{\"status\":0,\"code\":400,\"message\":\"recorded\",\"data\":\"\"}".getBytes("UTF-8"));
        });
    }

    /**
     * position counts the list's laid-out child views, not adapter items. The wait makes sure that
     * row exists before one of its views is clicked.
     */
    private static void press(ListView list, int position, int id) {
        assertTrue(until(() -> list.getChildCount() > position));
        click(list.getChildAt(position), id);
    }

    /**
     * True once the ImageView holds any drawable at all. The id must name an ImageView, or the
     * cast fails.
     */
    private static boolean qr(Dialog dialog, int id) {
        return ((ImageView) dialog.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void withTokenTheWalletOrdersCoinsAndListsItsHistory() throws Exception {
        recordOrders();
        item(userCenter(), "钱包");
        UserWalletDialog wallet = shown(UserWalletDialog.class);
        GridView goods = (GridView) wallet.findViewById(R.id.gv_recharge_product);
        assertTrue(until(() -> goods.getChildCount() == 3));
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        assertTrue(until(() -> orders.contains("Y6/null")));
        click(wallet, R.id.tv_detail);
        shown(UserWalletDetailDialog.class);
    }

    @Test
    public void withTokenAFreeCouponIsTakenAndAPaidOneOrdered() throws Exception {
        recordOrders();
        item(userCenter(), "代金券");
        UserCouponMall mall = shown(UserCouponMall.class);
        ListView coupons = (ListView) mall.findViewById(R.id.lv_coupon_mall);
        // The first coupon is free, so pressing pay takes it without an order, and it moves into
        // the player's own list.
        press(coupons, 0, R.id.bt_pay);
        ListView mine = (ListView) mall.findViewById(R.id.lv_mine_coupon);
        assertTrue("the free coupon is now mine", until(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1));
        click(mall, R.id.bt_coupon_mall);
        // Back on the mall tab, the second coupon costs money and orders C10 with type R.
        press(coupons, 1, R.id.bt_pay);
        assertTrue(until(() -> orders.contains("C10/R")));
    }

    @Test
    public void faqHelpMoreGamesAndTheMallOpen() {
        UserCenterDialog center = userCenter();
        item(center, "更多游戏");
        // "更多游戏" leaves the plugin with an ACTION_VIEW intent instead of opening a dialog.
        Intent browser = Shadows.shadowOf(host.get().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        item(center, "两元拼宝");
        UserMallDialog mall = shown(UserMallDialog.class);
        // The mall is a WebView; the test only checks that it loaded an http(s) URL.
        assertTrue(Shadows.shadowOf((WebView) mall.findViewById(R.id.wb)).getLastLoadedUrl().startsWith("http"));
        key(mall, KeyEvent.KEYCODE_BACK);
        item(center, "更多");
        UserMoreDialog more = shown(UserMoreDialog.class);
        GridView grid = (GridView) more.findViewById(R.id.gv_more_game);
        // On a phone, child 1 of the "更多" grid opens the FAQ. After remote(), the sync test finds
        // that the same child opens the download QR window instead.
        click(grid.getChildAt(1), R.id.iv_icon);
        UserQuestionDialog faq = shown(UserQuestionDialog.class);
        ExpandableListView questions = (ExpandableListView) faq.findViewById(R.id.lv_questions);
        assertTrue(until(() -> questions.getExpandableListAdapter() != null
                && questions.getExpandableListAdapter().getGroupCount() == 2));
        key(faq, KeyEvent.KEYCODE_BACK);
        // Child 0 opens customer service.
        click(grid.getChildAt(0), R.id.iv_icon);
        shown(CustomServiceWindow.class);
    }

    @Test
    public void withTokenOnATvTheAccountIsSyncedToAPhoneThenLoggedOut() throws Exception {
        AtomicBoolean phoneScanned = new AtomicBoolean();
        AtomicInteger polls = new AtomicInteger();
        // Every poll is counted. The answer becomes code "0" only after the test marks the phone
        // as scanned, and until then it is "1013".
        StandInServer.start().route("/sdk/sync/result", r -> StandInServer.Response.json(java.util.Collections
                .singletonMap("code", polls.incrementAndGet() > 0 && phoneScanned.get() ? "0" : "1013")));
        // Switched to TV before the center opens, because the TV-only items and the QR windows
        // depend on it.
        remote();
        UserCenterDialog center = userCenter();
        item(center, "更多");
        GridView more = (GridView) shown(UserMoreDialog.class).findViewById(R.id.gv_more_game);
        click(more.getChildAt(1), R.id.iv_icon);
        MoreGameToDownWindow games = shown(MoreGameToDownWindow.class);
        assertTrue("a TV shows the download QR", until(() -> qr(games, R.id.iv_QRCode)));
        key(games, KeyEvent.KEYCODE_BACK);
        key(shown(UserMoreDialog.class), KeyEvent.KEYCODE_BACK);
        item(center, "下载手机版");
        CountSyncWindow download = shown(CountSyncWindow.class);
        assertTrue(until(() -> qr(download, R.id.iv_QRCode_phone)));
        // The download-only window shows the phone QR and hides the next button.
        assertEquals(View.INVISIBLE, download.findViewById(R.id.bt_to_next).getVisibility());
        key(download, KeyEvent.KEYCODE_BACK);
        item(center, "同步账号到手机");
        CountSyncWindow sync = shown(CountSyncWindow.class);
        // The wait needs at least one poll before the scan is set, which proves the window kept
        // polling through a not-yet answer.
        assertTrue(until(() -> qr(sync, R.id.iv_QRCode) && polls.get() > 0));
        phoneScanned.set(true);
        // A successful sync ends in a logout. The next checks expect the float button and the
        // center to be gone, the stored token to be empty, and the login to be incomplete.
        toast("账号已同步到手机");
        assertFalse(FloatMenuBtnWindow.isFloatShowing());
        assertFalse("the user center closes on logout", center.isShowing());
        assertEquals("", InitInfo.getUserTk(host.get()));
        assertFalse("the login screen shows no account", Launcher.getInstance().getUserLogin().isLoginComplete());
    }
}
