/*
 * Checks that role data the game sets through SdkHelper travels with the order backup the plugin
 * sends when a pay starts. The test starts the plugin host and logs in, then routes the backup
 * path on StandInServer into a list. It installs the Launcher as SDKCore's plugin interface and
 * sets the account. Finally it pays and inspects the first recorded backup request.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.ysdk.business.SdkHelper;
import com.lordalia.ysdk.core.SDKCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Run;

/** The game's role data reaches the plugin and goes with the order backup. */
@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {
    private ActivityController<MainActivity> host;

    @After
    public void tearDown() {
        // SDKCore.pluginInterface is a static field, so it is cleared here before the next test
        // runs.
        SDKCore.pluginInterface = null;
        host.pause().stop().destroy();
        StandInServer.stop();
    }

    @Test
    public void roleDataFromTheGameGoesWithTheOrderBackup() throws Exception {
        host = PluginHost.start();
        PluginHost.login();
        // A CopyOnWriteArrayList, because the route handler may add from another thread than the
        // test thread that polls and reads the list.
        List<StandInServer.Request> backups = new CopyOnWriteArrayList<>();
        StandInServer.start().route("/pay-gateway/backupAction_exchange", r -> {
            backups.add(r);
            // Every backup is answered with the JSON status "0".
            return StandInServer.Response.json("{\"status\":\"0\"}");
        });
        // As the game app hands it over: the host SDK's SdkHelper, by reflection into the plugin.
        SDKCore.pluginInterface = Launcher.getInstance();
        SdkHelper.setGameAccount(new com.lordalia.ysdk.model.GameAccount("r1001", "关羽", "9"));

        StvPayInfo order = new StvPayInfo();
        order.setOrderId("o1001");
        order.setGoodsId("g1");
        order.setTotalFee(6);
        order.setDetail("60元宝");
        order.setAttach("a1");
        order.setPayType(2);
        Launcher.getInstance().stvPay(order);
        // The backup may arrive after stvPay returns, so the list is polled for up to 5000 ms.
        assertTrue(Run.until(() -> !backups.isEmpty(), 5000));
        StandInServer.Request backup = backups.get(0);
        assertEquals("o1001", backup.param("longOrderNo"));
        // The non-ASCII player name is compared in its UTF-8 URL-encoded form, as it appears in
        // the request parameter. The id and server values are plain ASCII and compared as they
        // are.
        assertEquals(URLEncoder.encode("关羽", "utf-8"), backup.param("playerName"));
        assertEquals("r1001", backup.param("playerId"));
        assertEquals("9", backup.param("serverId"));
    }
}
