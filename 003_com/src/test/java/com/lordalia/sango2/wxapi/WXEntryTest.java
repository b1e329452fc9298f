/*
 * Tests WeChat's sign-in answer as it reaches the WeChat entry activity. The answer helper builds
 * a SendAuth response, lets the WeChat SDK's MMessageActV2 make the start intent, and launches the
 * entry activity with it. Refused answers show a toast and report a failed login to the listener
 * set in setUp. An accepted answer goes to that listener when no game is running, and is traded by
 * WxLoginHelper when the plugin is initialised. tearDown clears both static hooks.
 */
package com.lordalia.sango2.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.GameHost;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.ysdk.WXBaseActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** WeChat's answer to a sign-in reaches the WeChat entry activity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {
    /**
     * Each listener call as "success userName". The list is thread-safe, because the listener may
     * be called off the test thread.
     */
    private final List<String> completed = new CopyOnWriteArrayList<>();
    private ActivityController<GameMainActivity> game;

    @Before
    public void setUp() {
        GameHost.reset();
        // The listener is static, so it is replaced here and set to null in tearDown to keep tests
        // apart.
        WXBaseActivity.setWXLoginLisntener((success, userName) -> completed.add(success + " " + userName));
    }

    @After
    public void tearDown() {
        // Clears the static listener and the helper's account, so a sign-in traded in one test
        // does not satisfy another test's wait.
        WXBaseActivity.setWXLoginLisntener(null);
        WxLoginHelper.getInstance().setInitInfo(null);
        GameHost.stop(game);
    }

    /** The entry activity as WeChat starts it with its answer (intent built by the SDK; WeChat adds its token). */
    private static WXEntryActivity answer(int errCode, String code) {
        // Only the error code and auth code vary, and a null code stands for a refused sign-in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's send starts an activity aimed at WXEntryActivity with the response bundle. The
        // test takes that intent from the app's started activities.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The added token extra is what WeChat puts on its own intent.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void aRefusedSignInToastsAndReportsAFailedLogin() {
        // Each error code is paired with the toast at the same index.
        int[] codes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        String[] toasts = {"授权失败", "取消授权", "登录失败，请重试"};
        for (int i = 0; i < codes.length; i++) {
            assertTrue(answer(codes[i], null).isFinishing());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Every refusal reports a failure with the user name -1, three times in the order sent.
        assertEquals("[false -1, false -1, false -1]", completed.toString());
    }

    @Test
    public void anAcceptedSignInWithoutThePluginHandsTheCodeToTheListener() {
        // No game is started, so the accepted code goes straight to the listener as its user name.
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, "c0de1").isFinishing());
        assertEquals("[true c0de1]", completed.toString());
    }

    @Test
    public void anAcceptedSignInWithThePluginTradesTheCodeForTheAccount() throws Exception {
        // Starting the game initialises the plugin, so the code is traded for an account instead
        // of going to the listener.
        game = GameHost.init();
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, "c0de2").isFinishing());
        assertTrue(GameHost.until(() -> WxLoginHelper.getInstance().getInitInfo() != null, 5000));
        assertTrue(WxLoginHelper.getInstance().getInitInfo().getUserName().contains("c0de2"));
        // With the plugin present the listener is never called.
        assertTrue(completed.isEmpty());
    }
}
