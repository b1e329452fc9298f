package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Login with the WeChat app on a phone. {@link #regToWeichat} asks WeChat for authorisation; the
 * host's WeChat entry activity hands the answer to {@link #requsetWxLoginInfo}, which trades the
 * auth code for the account at the SDK server. The account is kept here and broadcast to the
 * login dialog ({@link #ACTION_WX_LOGIN}, extra {@link #EXTRA_WX_LOGIN_INFO}), which logs in with
 * it, or takes it from {@link #getInitInfo()} when it shows next.
 */
public class WxLoginHelper {

    public static final String ACTION_WX_LOGIN = "com.lordalia.remote.wx.login.received";
    public static final String EXTRA_WX_LOGIN_INFO = "wx_login_info";

    private static final String TAG = "WxLoginHelper";

    private static WxLoginHelper instance;

    private InitInfo initInfo;

    public static synchronized WxLoginHelper getInstance() {
        if (instance == null) {
            instance = new WxLoginHelper();
        }
        return instance;
    }

    /**
     * The WeChat account that came back and was not used for a login yet, or null.
     */
    public InitInfo getInitInfo() {
        return initInfo;
    }

    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    /**
     * Forgets the account last synced from a TV, since a WeChat login follows.
     */
    public void resetAsyncAccount() {
        AsyncAccount.removeCache(Launcher.getInstance().getContext());
    }

    /**
     * Registers the app with WeChat and sends it the authorisation request. Returns true when
     * WeChat was launched; without the WeChat app a toast says so and it returns false.
     */
    public boolean regToWeichat(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            LOG.i(TAG, "WeChat is not installed");
            ToastUtil.show(activity, "请先安装微信客户端");
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "stv_wx_login";
        boolean sent = api.sendReq(req);
        LOG.i(TAG, "regToWeichat sendReq:" + sent);
        return sent;
    }

    /**
     * Takes WeChat's answer to the authorisation request (a SendAuth.Resp with errCode ERR_OK)
     * and trades its code for the account; a "success" account is kept and broadcast.
     */
    public void requsetWxLoginInfo(final Context context, BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            LOG.e(TAG, "requsetWxLoginInfo: no auth code, errCode " + (resp == null ? "null" : resp.errCode));
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        final Context appContext = context.getApplicationContext();
        Api.weiChatLogin(code, Launcher.mAppName, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                LOG.e(TAG, "weiChatLogin error:" + e.getMessage());
                ToastUtil.show(appContext, "微信登录失败，请重试");
            }

            @Override
            public void onResponse(InitInfo info) {
                if (info != null && "success".equals(info.getFlag())) {
                    UserLogin.setUserNickName(info.getUserNickName());
                    setInitInfo(info);
                    Intent intent = new Intent(ACTION_WX_LOGIN);
                    intent.putExtra(EXTRA_WX_LOGIN_INFO, info);
                    appContext.sendBroadcast(intent);
                } else {
                    LOG.e(TAG, "weiChatLogin flag:" + (info == null ? "null" : info.getFlag()));
                    ToastUtil.show(appContext, "微信登录失败，请重试");
                }
            }
        });
    }
}
