/*
 * Tests the user center dialog the MENU key opens, on top of the UserCenterHost base class.
 * beforeLogin overrides a base class hook: it first gives the message-list path two messages for
 * every test, then adds setup picked by test-name prefix. Tests starting with "aGuest" get a phone
 * login answer that carries no user-center token. Tests starting with "aChannel" go through a
 * channel login and then the wallet's phone login. Each test opens the center with userCenter(),
 * reads the header and rows, opens rows with item(), and checks red points through redPoint, which
 * finds a row by its title text.
 */
package com.lordalia.stvgamesdk.plugin.usercenter;

import static com.lordalia.stvgamesdk.plugin.PluginHost.click;
import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static com.lordalia.stvgamesdk.plugin.PluginHost.text;
import static com.lordalia.stvgamesdk.plugin.PluginHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordalia.stvgamesdk.plugin.HostEvents;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.LogoutEvent;
import com.lordalia.stvgamesdk.plugin.business.UserLoginEvent;
import com.lordalia.stvgamesdk.plugin.utils.MessageQueryUtils;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;
import com.lordalia.stvgamesdk.plugin.windows.BoundAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.GiftDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginByGuestWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.SwitchAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;
import com.lordalia.stvgamesdk.plugin.windows.UserMessageDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMoreDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;

import org.junit.Test;

import standin.StandInServer;

/** The user center that MENU opens: header, items from the online config, red points. */
public class UserCenterTest extends UserCenterHost {

    /**
     * Walks the children of layout_user_center and returns the iv_red_point of the first
     * UserCenterItemView whose tv_title equals title. The divider children fail the instanceof
     * check and are skipped. When no row has that title it returns null, so a caller's
     * getVisibility throws instead of failing an assertion.
     */
    private static View redPoint(UserCenterDialog center, String title) {
        ViewGroup rows = (ViewGroup) center.findViewById(R.id.layout_user_center);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof UserCenterItemView && title.equals(text(row, R.id.tv_title))) {
                return row.findViewById(R.id.iv_red_point);
            }
        }
        return null;
    }

    /**
     * The two messages m1 (content "A") and m2 (content "B") are what
     * withTokenAnUnreadMessageMarksTheMessageBox later counts and opens. They also keep the
     * float's red point lit after the coupon item is opened.
     */
    @Override
    protected void beforeLogin() throws Exception {
        answer("/sdk/uc/messageList", "[{\"id\":\"m1\",\"title\":\"a\",\"content\":\"A\"},"
                + "{\"id\":\"m2\",\"title\":\"b\",\"content\":\"B\"}]");
        // Setup is chosen by the test method's name. Renaming a test so it loses the "aGuest" or
        // "aChannel" prefix silently drops its setup. Here the route echoes the request's phone
        // parameter back as userName.
        if (test.getMethodName().startsWith("aGuest")) {
            // A server whose login answer carries no user-center account (no token, no XY name).
            StandInServer.start().route("/sdk/user/messageLogin", r -> StandInServer.Response.json(
                    "{\"flag\":\"success\",\"userName\":\"" + r.param("phone") + "\",\"accessToken\":\"tk\",\"userType\":2}"));
        }
        if (test.getMethodName().startsWith("aChannel")) {
            // The channel's own login (no user-center token), then its wallet asks for the phone
            // login, which the host's login then fills in. The chooser shows again with the channel's button.
            Launcher.getInstance().dismissLoginTv();
            // The channel is set before the login event is posted, so the login chooser that the
            // event shows is built for that channel.
            Launcher.mChannel = "iqiyi";
            HostEvents.post(host.get(), UserLoginEvent.NAME, "");
            click(shown(LoginTvDialog.class), R.id.plugin_login_guest);
            PluginHost.awaitLogin();
            // Confirms the GiftDialog that follows the login before the user center is opened.
            // Opening "钱包" then shows the BoundAccountDialog, whose phone-login button hands the
            // rest of the login to the host.
            click(shown(GiftDialog.class), R.id.btn_ok);
            item(userCenter(), "钱包");
            click(shown(BoundAccountDialog.class), R.id.btn_bound_phone_login);
        }
    }

    /** A phone login that replaces a channel account gives the user center and its red points that account. */
    @Test
    public void aChannelAccountsPhoneLoginFromTheWalletGetsItsOwnUserCenter() {
        // By now beforeLogin's wallet phone login has replaced the channel account, so the XY
        // username read next belongs to the phone account. Both the float's point and the header
        // name are polled with until, because they update after the login completes.
        View floatPoint = FloatMenuBtnTest.floatButton().findViewById(R.id.iv_red_point);
        assertTrue("the float shows news", until(() -> floatPoint.getVisibility() == View.VISIBLE));
        String account = InitInfo.getXyCloudUsername(host.get());
        UserCenterDialog center = userCenter();
        assertTrue(until(() -> account.equals(text(center, R.id.tv_user_name))));
    }

    /** A logout, here the game's logout event, closes the open user center. */
    @Test
    public void aLogoutEventClosesTheOpenUserCenter() throws Exception {
        UserCenterDialog center = userCenter();
        HostEvents.post(host.get(), LogoutEvent.NAME, "1");
        // The logout event first shows a MyAlertDialog. The open center closes only after its OK
        // button is clicked.
        click(shown(MyAlertDialog.class), R.id.alert_dia_ok);
        closes(center, "the logout closes it");
    }

    @Test
    public void aGuestSeesFiveItemsThenMoreAndIsAskedToBindForTheWallet() {
        UserCenterDialog center = userCenter();
        assertEquals("Hi,游客", text(center, R.id.tv_user_name));
        ViewGroup rows = (ViewGroup) center.findViewById(R.id.layout_user_center);
        // Six rows (five items plus "更多"), each followed by a divider, give 6 × 2 = 12 children.
        assertEquals("five items and 更多, each with its divider", 12, rows.getChildCount());
        item(center, "更多");
        UserMoreDialog more = shown(UserMoreDialog.class);
        assertEquals("help and FAQ", 2, ((android.widget.GridView) more.findViewById(R.id.gv_more_game)).getCount());
        key(more, KeyEvent.KEYCODE_BACK);
        item(center, "钱包");
        // A guest who opens "钱包" gets the BoundAccountDialog rather than the wallet; BACK
        // dismisses it and leaves the center open.
        key(shown(BoundAccountDialog.class), KeyEvent.KEYCODE_BACK);
        long now = SystemClock.uptimeMillis();
        // A touch-down at x=900, y=200 on the center is expected to close it.
        center.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 900, 200, 0));
        closes(center, "an outside tap closes it");
        center = userCenter();
        // MENU closes the center as well as opening it.
        key(center, KeyEvent.KEYCODE_MENU);
        closes(center, "MENU closes it");
    }

    /** The mall's new coupons mark the coupon item and the button until the item is opened. */
    @Test
    public void withTokenTheHeaderShowsTheAccountAndRedPointsFollowTheServer() {
        View floatPoint = FloatMenuBtnTest.floatButton().findViewById(R.id.iv_red_point);
        // Waits for both the static ucRedPoint to be set and the float's point to show. The point
        // alone may not yet reflect the user-center news.
        assertTrue("the float shows news", until(() -> FloatMenuBtnWindow.ucRedPoint != null && floatPoint.getVisibility() == View.VISIBLE));
        UserCenterDialog center = userCenter();
        String account = InitInfo.getXyCloudUsername(host.get());
        assertTrue(until(() -> account.equals(text(center, R.id.tv_user_name))));
        assertEquals(View.VISIBLE, redPoint(center, "代金券").getVisibility());
        item(center, "代金券");
        shown(UserCouponMall.class);
        // Opening the coupon mall clears the "代金券" point (INVISIBLE). The float's point stays
        // visible because the two unread messages from beforeLogin still count.
        assertEquals(View.INVISIBLE, redPoint(center, "代金券").getVisibility());
        assertTrue("the unread messages still mark it", until(() -> floatPoint.getVisibility() == View.VISIBLE));
    }

    /** A logout leaves nothing of the account, and the next one's login gives the user center that one. */
    @Test
    public void anotherAccountAfterALogoutGetsItsOwnUserCenterAndAutoLoginNotice() throws Exception {
        String first = InitInfo.getXyCloudUsername(host.get());
        UserCenterDialog center = userCenter();
        assertTrue(until(() -> first.equals(text(center, R.id.tv_user_name))));
        key(center, KeyEvent.KEYCODE_BACK);
        closes(center, "BACK closes it");
        PluginHost.logout(host.get());
        // The logout clears the token asynchronously, so the test polls until getUserTk is empty
        // before logging in again.
        assertTrue(until(() -> InitInfo.getUserTk(host.get()).isEmpty()));
        // An XY account logs in (it keeps its name for the auto-login notice), then logs out.
        click(shown(LoginTvDialog.class), R.id.plugin_login_guest);
        LoginByGuestWindow window = shown(LoginByGuestWindow.class);
        // System.nanoTime makes the account name new on every run, so each run logs in a fresh XY
        // account.
        type(window, R.id.et_account, "autoplayer" + System.nanoTime());
        type(window, R.id.et_pwd, "pass1234");
        click(window, R.id.bt_login_xy);
        PluginHost.awaitLogin();
        click(shown(GiftDialog.class), R.id.btn_ok);
        PluginHost.logout(host.get());
        assertTrue(until(() -> InitInfo.getUserTk(host.get()).isEmpty()));
        // This login gives a second account. assertNotEquals checks that the header and wallet
        // then belong to it, not to the first.
        PluginHost.login();
        String second = InitInfo.getXyCloudUsername(host.get());
        assertNotEquals(first, second);
        UserCenterDialog again = userCenter();
        assertTrue(until(() -> second.equals(text(again, R.id.tv_user_name))));
        item(again, "钱包");
        shown(UserWalletDialog.class);

        // Tearing the host down through pause, stop and destroy and starting a new one is what
        // brings up the SwitchAccountDialog. It must name the last account, second.
        host.pause().stop().destroy();
        host = PluginHost.start();
        Dialog notice = shown(SwitchAccountDialog.class);
        assertEquals(second, text(notice, R.id.tv_current_account));
    }

    @Test
    public void withTokenAnUnreadMessageMarksTheMessageBox() {
        // The unread flag is set by the message query the login triggers, so it is awaited before
        // the center is opened.
        assertTrue("the login asked for the messages", until(() -> MessageQueryUtils.getInstance(host.get()).isRedPointShow()));
        UserCenterDialog center = userCenter();
        assertEquals("two unread messages before the box is opened", View.VISIBLE, redPoint(center, "消息").getVisibility());
        item(center, "消息");
        UserMessageDialog box = shown(UserMessageDialog.class);
        ListView list = (ListView) box.findViewById(R.id.lv_uc_message);
        // Two list children match the two messages that beforeLogin answered.
        assertTrue(until(() -> list.getChildCount() == 2));
        View point = redPoint(center, "消息");
        assertEquals("one message is still unread", View.VISIBLE, point.getVisibility());
        // Clicks position 1, the second message m2. Its content "B" must fill tv_message_content,
        // and the "消息" point must go INVISIBLE.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(until(() -> point.getVisibility() == View.INVISIBLE));
        assertEquals("B", text(box, R.id.tv_message_content));
    }
}
