package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.bean.GameAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.ChannelRoutes;

/** Role data: the game's role to the plugin, the BI heartbeat and the game's BI metrics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Play.SCREEN)
public class ChannelRoleDataTest {
    private ActivityController<GameMainActivity> game;

    @After
    public void tearDown() {
        GameHost.stop(game);
    }

    /**
     * Joins role id, role name and server id with slashes, so one string comparison checks all
     * three.
     */
    private static String role() {
        GameAccount account = GameAccount.getAccountInfo();
        return account.getRoleId() + "/" + account.getRoleName() + "/" + account.getServerId();
    }

    @Test
    public void rolesReachThePluginAndEnteringAServerStartsTheHeartbeat() throws Exception {
        game = Play.start("applicationInit,login");
        Play.next("init onInitSuccess");
        Play.login("player01");
        // The heartbeat count before the role is set, so the wait below sees only beats sent after
        // enterServer.
        int beats = ChannelRoutes.metrics("beat").size();

        // Key=value pairs separated by semicolons. ACTION=enterServer is what makes the heartbeat
        // start.
        NativeGame.call("setUserExtData:ROLE_ID=1001;ROLE_NAME=Lu Bu;ZONE_ID=7;ACTION=enterServer");
        assertTrue(GameHost.until(() -> ChannelRoutes.metrics("beat").size() > beats, 5000));
        assertEquals("1001/Lu Bu/7", role());
        List<Map<String, String>> sent = ChannelRoutes.metrics("beat");
        assertTrue(sent.get(sent.size() - 1).get("data").contains("\"udid\""));

        NativeGame.call("setUserExtDataMap:ROLE_ID=1002;ZONE_ID=8");
        // No ROLE_NAME is given, and the role id 1002 takes its place in the expected string.
        assertTrue(GameHost.until(() -> "1002/1002/8".equals(role()), 5000));

        NativeGame.call("setUserExtData:{ROLE_ID");
        assertTrue(GameHost.until(() -> "数据格式错误，请传入JSON".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The malformed call only shows a toast and leaves the earlier role untouched.
        assertEquals("1002/1002/8", role());
    }

    @Test
    public void theGamesMetricsGoToTheBiServerWhichRefusesOneWithoutAName() throws Exception {
        // The third call has an empty metric name, which the BI server refuses with "no metric".
        game = Play.start("sendBIData:level:lv=3,getBiInterface:online:minutes=5,sendBIData::lv=4");
        assertTrue(Play.next("bi").contains("\"value\":\"level\""));
        assertTrue(Play.next("bi").contains("\"value\":\"online\""));
        assertTrue(Play.next("bi").contains("\"msg\":\"no metric\""));
        List<Map<String, String>> sent = ChannelRoutes.metrics("online");
        // The data is sent as JSON with the value as a string, so minutes=5 becomes "5".
        assertEquals("{\"minutes\":\"5\"}", sent.get(sent.size() - 1).get("data"));
    }
}
