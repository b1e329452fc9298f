package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.usercenter.FloatMenuBtnTest;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Run;

/** Login: the game's login with its checks, the plugin's login, the access server's check; the user center. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelLoginTest {
    /**
     * Set by each test through Play.start, which also clears the previous test's last login time,
     * and stopped in tearDown.
     */
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    @Test
    public void refusedBeforeInitDeferredAtHomeThenThePluginsLoginIsCheckedByTheAccessServer() throws Exception {
        // The calls run in this order, so the login reaches the SDK before applicationInit has
        // finished.
        game = Play.start("login,applicationInit");
        // Play.next takes the earliest answer not yet taken with this prefix, so this is the
        // refusal of the pre-init login.
        assertEquals("login onLoginFailed not init", Play.next("login"));
        assertEquals("SDK未初始化，请稍后再试", ShadowToast.getTextOfLatestToast());
        Play.next("init onInitSuccess");

        // Play.home sends the home key's close-system-dialogs broadcast and then pauses and stops
        // the game, so the login at 46 arrives while the game is stopped.
        Play.home(game);
        NativeGame.call("login");
        assertEquals("login onLoginFailed stop", Play.next("login"));
        // Resuming runs the held-back login, so the call just after it falls inside the cooldown
        // and gets the cd2 refusal.
        game.restart().resume();
        NativeGame.call("login");
        assertEquals("the deferred login ran on resume: one more is too soon", "login onLoginFailed cd2", Play.next("login"));

        // Play.login first takes any login answers still waiting, then clicks account login in the
        // chooser and fills the form if one appears, so the answer returned belongs to this login
        // only.
        String answer = Play.login("player01");
        assertEquals("login onLoginSuccess uid=" + AbstractChannelInterfaceImpl.userLoginResponse.getUid(), answer);
        assertEquals("player01", AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
        assertTrue(AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken().length() > 0);

        // Registered only after the successful login, so only the repeat login below meets the
        // refusal; the route's msg becomes the failure text.
        StandInServer.start().route("/login/validateSid.hl",
                r -> StandInServer.Response.json("{\"status\":0,\"msg\":\"sid expired\"}"));
        // The condition never holds, so this only lets the full 1000 ms pass before the next login
        // call.
        Run.until(() -> false, 1000);
        NativeGame.call("login");
        // Play.loginAnswer is used here rather than Play.login, because no chooser is expected and
        // the saved account is sent straight to the server.
        assertEquals("the saved account logs in again, the access server refuses it",
                "login onLoginFailed sid expired", Play.loginAnswer());
    }

    @Test
    public void afterTheLoginTheFloatingButtonOpensTheUserCenterWithTheItemsOfTheOnlineConfig() throws Exception {
        game = Play.start("applicationInit,login");
        Play.login("player01");
        // The floating button appears only after the login, so the test polls for it for up to 10
        // s.
        assertTrue("the floating button shows", GameHost.until(() -> FloatMenuBtnTest.floatButton() != null, 10000));
        FloatMenuBtnTest.floatButton().findViewById(R.id.btn_menu).performClick();
        UserCenterDialog center = Play.shown(UserCenterDialog.class);
        ViewGroup rows = (ViewGroup) center.findViewById(R.id.layout_user_center);
        // 12 children are six rows (five items plus the "more" row), each followed by a divider
        // view.
        assertEquals("five items and 更多, each with its divider", 12, rows.getChildCount());
        center.dismiss(); // unregisters it from the plugin's static logout observers
    }
}
