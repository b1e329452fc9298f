/*
 * Drives the game through call strings and checks the answers it records. Covers a logout from the
 * login screen followed by a login with a different account, and the exit dialog that ends the
 * process. Also covers channel calls this channel does not implement, which still answer with
 * fixed defaults. Each test stores the started game in a field so that tearDown can stop it even
 * after a failed assertion.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.Permission;
import java.util.Arrays;

import testsupport.Run;

/** Logout, exit and the channel calls that pass through to the channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelAccountTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        // GameHost.stop accepts null, so a test that failed before starting leaves nothing to
        // destroy.
        GameHost.stop(game);
    }

    @Test
    public void logoutOnTheLoginScreenThenAnotherAccountLogsIn() throws Exception {
        game = Play.start("applicationInit,login");
        Play.next("init onInitSuccess");
        String first = Play.login("player01");

        NativeGame.call("invokeSpecialFunction:1:loginui,logout");
        MyAlertDialog confirm = Play.shown(MyAlertDialog.class);
        assertEquals("您确认要注销登录吗？", ((TextView) confirm.findViewById(R.id.alert_dia_msg)).getText().toString());
        confirm.findViewById(R.id.alert_dia_ok).performClick();
        assertEquals("logout onLogout ", Play.next("logout"));

        // The condition never holds, so this waits the full second before the second login.
        Run.until(() -> false, 1000);
        NativeGame.call("login");
        String second = Play.login("player02");
        assertNotEquals(first, second);
        // The stored login answer of the channel must now belong to the second account.
        assertEquals("player02", AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
    }

    @Test
    public void exitAsksThePluginsExitDialogWhichTellsTheGameBeforeTheProcessEnds() throws Exception {
        game = Play.start("applicationInit,exit");
        Play.next("init onInitSuccess");
        MyAlertDialog confirm = Play.shown(MyAlertDialog.class);
        assertEquals("您确认要退出游戏吗？", ((TextView) confirm.findViewById(R.id.alert_dia_msg)).getText().toString());
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so the plugin's exit call raises a SecurityException in this thread
        // instead of stopping the test JVM. checkPermission is left empty so that installing this
        // manager denies nothing else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            confirm.findViewById(R.id.alert_dia_ok).performClick();
            fail("the plugin ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so that later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        // Read after the exit attempt: the game must already have been told about the exit before
        // the process would have ended.
        assertEquals("exit onExitSuccess ", Play.next("exit"));
    }

    @Test
    public void passThroughCallsAnswerForAChannelWithoutThem() throws Exception {
        game = Play.start("getBalance,getSdkVersion,getMetaDataConfig:STV_CHANNEL,getMetaDataConfig:NONE,"
                + "getSupportLanguages,switchLanguage:en,hasAccountManage,switch,accountManage,community,"
                + "customerService,getServerList:all,selectServer:s1,getProductInfo:p1;p2,reportData:level:lv=2,"
                + "facebookShare:1:shot.png,getBalance");
        // The first seven answers must come in this order. The eighth "ret" answer, checked below,
        // must be the final getBalance, so the calls in between are expected to give no "ret"
        // answer.
        assertEquals(Arrays.asList("ret getBalance 0", "ret getSdkVersion 1.0.0", "ret getMetaDataConfig xiaoy",
                "ret getMetaDataConfig null", "ret getSupportLanguages {}", "ret switchLanguage false",
                "ret hasAccountManage false"), Arrays.asList(Play.next("ret"), Play.next("ret"), Play.next("ret"),
                Play.next("ret"), Play.next("ret"), Play.next("ret"), Play.next("ret")));
        assertEquals("ret getBalance 0", Play.next("ret"));
    }
}
