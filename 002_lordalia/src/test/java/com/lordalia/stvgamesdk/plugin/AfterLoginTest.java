/*
 * Checks what the plugin does once a login reaches Launcher.callNativeLogin, with a landscape
 * screen under Robolectric. Before each test a host is started and the plugin's SDKInterface calls
 * are recorded. Each test then logs in a fresh XY account with the server's own answer and works
 * the windows that follow: the real-name form, the gift notice, the account name some scenes show,
 * and the frozen-account form. Tests that need other server answers add StandInServer routes,
 * which tearDown drops together with the host.
 */
package com.lordalia.stvgamesdk.plugin;

import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.DisableAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.GiftDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Run;
import testsupport.Screens;

/** What follows a login (Launcher.callNativeLogin) - frozen account, real name, gift bag, name shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AfterLoginTest {
    private ActivityController<MainActivity> host;
    private List<String> calls;

    @Before
    public void setUp() throws Exception {
        // record swaps the sdkInterface field of the running Launcher, so it has to follow the
        // start that creates one.
        host = PluginHost.start();
        calls = HostEvents.record();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        // Stopping the server keeps routes a test added from reaching the next test.
        StandInServer.stop();
    }

    /** Logs an account in as the login windows do with the server's answer, closing the chooser. */
    private static InitInfo login(InitInfo answer) {
        // The nickname is set first because the account-name label later shows it. Run.idle runs
        // the queued main-thread work, so the windows the login opens are up on return. Returning
        // the answer lets a test log in and keep it in one expression.
        UserLogin.setUserNickName(answer.getUserNickName());
        Launcher.getInstance().callNativeLogin(answer.getUserType(), answer);
        Launcher.getInstance().dismissLoginTv();
        Run.idle();
        return answer;
    }

    /**
     * The nanoTime suffix gives each call an account the server has not seen, so every test gets a
     * first login, with its real-name form and gift notice.
     */
    private static String newAccount() {
        return "xy_after" + System.nanoTime();
    }

    /**
     * Returns the first account-name label found in any shown window, or null when no window in
     * the current scene has one.
     */
    private static View userNameShown() {
        for (View window : Screens.windows()) {
            View name = window.findViewById(R.id.tv_user_name);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    @Test
    public void loginReachesTheHostWithGiftAndAccountName() throws Exception {
        InitInfo answer = login(Accounts.xyLogin(newAccount()));
        // A new account first gets the real-name form, and closing it lets the login go on to the
        // host.
        shown(CertificationDialog.class).findViewById(R.id.btn_close).performClick();

        assertTrue(Run.until(() -> HostEvents.called(calls, "loginCompleted"), 5000));
        assertEquals(answer.getUserName(), InitInfo.getUserName(host.get()));
        shown(GiftDialog.class).findViewById(R.id.btn_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Run.clock(1000); // the test host reports its first game scene a second after the login

        // On the login scene the label reads 当前账号： plus the nickname set by login. With the TV
        // option off, the menu bar's guide stays hidden.
        Launcher.getInstance().onSceneChange("loginui");
        Run.idle();
        assertEquals("当前账号：" + answer.getUserNickName(), ((TextView) userNameShown()).getText().toString());
        assertFalse("the menu bar is for TVs", MenubarManager.getInstance(host.get()).isGuideShow());
        Launcher.getInstance().onSceneChange("Country");
        Run.idle();
        assertNull(userNameShown());

        // With the TV option on, a scene change both brings the label back and shows the menu
        // bar's guide.
        Launcher.getInstance().setIsTvOpt(true);
        Launcher.getInstance().onSceneChange("server_layer");
        Run.idle();
        assertTrue("the menu bar's first showing is its guide", MenubarManager.getInstance(host.get()).isGuideShow());
        assertNotNull(userNameShown());
    }

    @Test
    public void realNameFormChecksTheNameAndTheIdBeforeSubmitting() throws Exception {
        List<String> submitted = new CopyOnWriteArrayList<>();
        // Records each submission as userName, realName and idCard joined by spaces.
        StandInServer.start().route("/sdk/user/submitIdCard", r -> {
            submitted.add(r.param("userName") + " " + r.param("realName") + " " + r.param("idCard"));
            return StandInServer.Response.json("{\"flag\":\"success\"}");
        });
        InitInfo answer = login(Accounts.xyLogin(newAccount()));
        Dialog form = shown(CertificationDialog.class);
        EditText name = form.findViewById(R.id.et_name);
        EditText id = form.findViewById(R.id.et_id_card);
        View ok = form.findViewById(R.id.btn_ok);

        // The checks run in order, one toast per click: an empty name, a name not in Chinese
        // characters, then an ID number the form rejects.
        ok.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("Zhang San");
        ok.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        // This number is one character short of the accepted one below.
        id.setText("11010519491231002");
        ok.performClick();
        assertEquals("请输入有效身份证号", ShadowToast.getTextOfLatestToast());

        id.setText("11010519491231002X");
        ok.performClick();
        // A successful submit ends the login, so loginCompleted shows that the server answered.
        assertTrue(Run.until(() -> HostEvents.called(calls, "loginCompleted"), 5000));
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // A single entry proves that the three rejected clicks sent nothing.
        assertEquals("[" + answer.getUserName() + " 张三 11010519491231002X]", submitted.toString());
        assertFalse(form.isShowing());
    }

    @Test
    public void frozenAccountGetsTheFeedbackFormInsteadOfTheLogin() throws Exception {
        List<String> feedback = new CopyOnWriteArrayList<>();
        StandInServer.start().route("/sdk/user/freezeFeedback", r -> {
            feedback.add(r.param("content"));
            return StandInServer.Response.json("{\"flag\":\"success\"}");
        });
        // Answers every XY login with the account frozen (freezeFlag 1) and the reason to show.
        // Echoing the requested account keeps the answer's user name that of the test account.
        StandInServer.start().route("/sdk/xy/fastLogin", r -> StandInServer.Response.json("{\"flag\":\"success\",\"userName\":\""
                + r.param("account") + "\",\"accessToken\":\"tk1\",\"userType\":5,\"freezeFlag\":1,\"refreezeReason\":\"账号异常，已冻结\"}"));
        InitInfo answer = Accounts.xyLogin(newAccount());

        login(answer);
        Dialog frozen = shown(DisableAccountDialog.class);
        assertEquals("账号异常，已冻结", ((TextView) frozen.findViewById(R.id.tv_account_unusual)).getText().toString());
        // With the feedback field empty, OK only closes the form and the chooser comes back; the
        // single entry checked later shows nothing was posted here.
        frozen.findViewById(R.id.btn_ok).performClick();
        assertFalse("empty feedback closes the form", frozen.isShowing());
        shown(LoginTvDialog.class);

        // Logging the same answer in again reopens the form, and this time the typed text is
        // posted to the feedback route.
        login(answer);
        frozen = shown(DisableAccountDialog.class);
        ((EditText) frozen.findViewById(R.id.et_feedback)).setText("我没有违规");
        frozen.findViewById(R.id.btn_ok).performClick();
        assertTrue(Run.until(() -> !feedback.isEmpty(), 5000));
        assertEquals("[我没有违规]", feedback.toString());
        shown(LoginTvDialog.class);
        assertFalse(HostEvents.called(calls, "loginCompleted"));
    }
}
