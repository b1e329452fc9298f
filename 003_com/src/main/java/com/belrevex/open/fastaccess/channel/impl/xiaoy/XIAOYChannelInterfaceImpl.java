/*
 * Adapts the channel SDK (CheckUpdate, SDKCore, SdkHelper) to the common channel interface. The
 * constructor reads appId from the extendInfo JSON and builds one SDKInterface listener that turns
 * SDK events into the shared callbacks: logins pass through validateSid before reaching
 * loginCallback2, and pay results, exits and plugin messages go to payCallback, exitCallback and
 * msgCallback. applicationInit stores the context the listener reads, and it launches SDKCore only
 * from the update check's completion. pay hands a new order id to saveCallbackInfo, and the SDK
 * order is placed in onSaveCallbackInfoSuccess. Lifecycle and input events pass straight to the
 * SDK.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.CommonCallback;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.business.SdkHelper;
import com.lordalia.ysdk.business.UMEvent;
import com.lordalia.ysdk.core.CheckUpdate;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.model.GameAccount;
import com.lordalia.ysdk.utils.ChannelUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;

public class XIAOYChannelInterfaceImpl extends AbstractChannelInterfaceImpl{

    /**
     * Set only by exit and read by the listener's onExit, so it stays null until exit has been
     * called.
     */
    private ExitCallback exitCallback;
    /**
     * Replaced on every pay call, so a pay result goes to the callback of the latest pay.
     */
    private PayCallback payCallback;
    /**
     * Registered through special function 2; onPluginMessage drops messages while it is null.
     */
    private CommonCallback msgCallback = null;
    /**
     * Built once in the constructor and handed to SDKCore in applicationInit.
     */
    private SDKInterface sdkInterface;

    /**
     * Set in applicationInit; loginCompleted and onEventValue read it, so they rely on
     * applicationInit having run.
     */
    private Context context;
	/**
	 * applicationInit passes this to Integer.parseInt, which throws NumberFormatException unless
	 * the extendInfo value is an integer string.
	 */
	private String appId;

    /**
     * 构造函数
     */
    public XIAOYChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
		appId = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo()).getString("appId");
        /*初始化sdkInterface对象*/
        this.sdkInterface = new SDKInterface() {

            public Observable getEventObservable() {
                return SDKCore.getEventObservable();
            }


            // Stores the account name as channelUid, the token as sessionId and the URL-encoded
            // channel in extendInfo, then has validateSid check them; only a validated login
            // reaches onLoginSuccess.
            public void loginCompleted(int loginType, String userName, String accessToken, int vMacNum, int uuidInt) {
                LogUtil.d("=====login======" + userName);
                String xiaoyChannel = ChannelUtils.getXiaoYChannel(context);

                String encodeXiaoYChannel = URLEncoder.encode(xiaoyChannel);
                LogUtil.d("=====xiaoyChannel===== " + xiaoyChannel + ";encodeXiaoYChannel=" + encodeXiaoYChannel);

                //账号
                channelUid = userName;
                //账号标识
                sessionId = accessToken;
                //透传字段
                extendInfo = "&xiaoYChannel=" + encodeXiaoYChannel;

                //验证登录信息
                validateSid(context, new ILoginResponse() {
                    @Override
                    public void success(UserLoginResponse response) {
                        loginCallback2.onLoginSuccess(response);
                    }

                    @Override
                    public void fail(String message) {
                        loginCallback2.onLoginFailed(message);
                    }
                });

            }


            // Reports the SDK-side logout to the game with an empty message; logoutFailed only
            // logs.
            public void logoutSuccess() {
                LogUtil.d("宿主注销登录success");
                loginCallback2.onLogout("");
            }


            public void logoutFailed() {
                LogUtil.d("宿主注销登录failed");
            }


            // exitCallback is set only in exit, so this relies on exit having been called first.
            public void onExit() {
                LogUtil.d("宿主退出success");
                exitCallback.onExitSuccess("");
            }


            public void thirdLogin(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName, String userNickName) {
                LogUtil.d("小Y" + "thirdLogin" + " 回调");
                LogUtil.d("thirdLoginGame:" + "fastLogin:" + fastLogin + " vMacNum:" + vMacNum + " uuidInt:" + uuidInt + " userType:" + userType + " userName:" + userName);

            }


            public void thirdLoginComplete(boolean isSuccess) {}


            //支付回调
            public void payCallBack(int typeId, int status, String msgInfo) {

                // Status 0 means success; any other status is reported as a failure, carrying the
                // SDK's message.
                if (status == 0) {
                    LogUtil.d("xiaoy支付回调成功");
                    payCallback.onSuccess(msgInfo);

                } else {
                    LogUtil.d("xiaoy支付回调失败");
                    payCallback.onFail(msgInfo);
                }
            }


            public void onEventValue(String key, String value, Map<String, String> map, int du) {
                LogUtil.d("进入小onEventValue回调");
                UMEvent.onEventValue(context, key, value, map, du);
            }


            public void onPluginMessage(String xiaoyMessage) {
                LogUtil.d("回调里xiaoyMessage:" + xiaoyMessage);
                // Forwarded only once a callback has been registered with special function 2;
                // otherwise the message is dropped.
                if (msgCallback != null)
                    msgCallback.process(xiaoyMessage);
            }


            public void logout() {
                LogUtil.d("进入小Ylogout回调");

            }

        };
    }

    @Override
    public void applicationInit(Context context) {
        // Saved first because the listener's login and event handlers read this field.
        this.context = context;

        LogUtil.d("test: appId = " + appId);
		
        // The SDK is launched only from checkComplete, after the update check finishes.
        CheckUpdate.getInstance().init(context, appId, new CheckUpdate.CheckUpdateCallback() {

            @Override
            public void checkComplete() {
                // The context is cast to Activity, so applicationInit needs an Activity context.
                LaunchParameter launchParameter = new LaunchParameter((Activity) context, Integer.parseInt(appId));
                launchParameter.setSdkInterface(sdkInterface);
                SDKCore.main(launchParameter, new SDKCore.LaunchListener() {

                    @Override
                    public void onComplete() {
                        // With no initCallback set, a successful launch is only logged.
                        if (initCallback == null){
                            LogUtil.d("initCallback对象","== null");
                            return;
                        }
                        initCallback.onInitSuccess("小Y初始化成功");
                    }

                    @Override
                    public void onFail() {
                        initCallback.onInitFail("小Y初始化失败");

                    }
                });

            }

        });

    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // Code 1 triggers a scene change and code 2 registers the plugin message callback,
        // matching the branches in invokeSpecialFunction.
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(1, "小Y");
        map.put(2, "message");
        return map;
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        // The base handling runs first for every code; for code 1, params[0] must be a String.
        super.invokeSpecialFunction(functionCode, params);
        if (functionCode == 1) {
            SdkHelper.onSceneChange((String) params[0]);
        }
        if(functionCode == 2){
            LogUtil.d("invokeSpecialFunction的xiaoySDKmessage");
            // A missing argument or one that is not a CommonCallback leaves the previous
            // msgCallback in place.
            if (params.length >= 1 && params[0] instanceof CommonCallback){
                msgCallback = ((CommonCallback)params[0]);
            }
        }
    }

    @Override
    public void pay(Context context, PayParams payParams, PayCallback callback) {
        payCallback = callback;

        // The random UUID serves as both order id and pass-through data in the SDK pay call.
        String callbackInfo = UUID.randomUUID().toString();
        saveCallbackInfo(context, callbackInfo, payParams);

    }

    @Override
    protected void onSaveCallbackInfoSuccess(Context context, String callbackInfo, PayParams payParams) {

        // The goods id is the hash of the item name joined with the amount, with any minus sign
        // removed; for example, "Gem" and 100 hash "Gem100", and a hash of -123 becomes "123", so
        // the same name and amount always give the same id.
        String goodsSn = ("" + (payParams.getItemName() + payParams.getAmount()).hashCode()).replace("-", "");
        //调用小Y支付
        SdkHelper.xiaoyPay(callbackInfo, goodsSn , "" + payParams.getAmount() / 100.0, buildPackageInfo.getNotifyUrl(), payParams.getItemName(), callbackInfo);

        LogUtil.d("orderId:" + callbackInfo + ";goodsId:"
                + goodsSn
                + ";amount:" + payParams.getAmount() / 100.0 + ";url:" + buildPackageInfo.getNotifyUrl() + ";attach:" + callbackInfo);

    }

    @Override
    public void login(Context context, Object customParam) {
        SdkHelper.doLogin();
    }

    @Override
    public void logout(Context context, Object customParam) {
        SdkHelper.userLogoutBySdk();
    }

    @Override
    public void exit(Context context, Object customParam, ExitCallback callback) {
        // Stores the callback and starts an SDK logout; exit success is reported only from the
        // listener's onExit.
        exitCallback = callback;
        SdkHelper.userLogoutBySdk();
    }

    @Override
    public void onDestroy(Context context) {
        // SDKCore is released before SdkHelper's own teardown runs.
        SDKCore.releaseSDK();

        SdkHelper.onDestroy(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns whether SDKCore reports the key event as handled.
        return SDKCore.dispatchKeyEvent(event);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return SDKCore.dispatchTouchEvent(ev);

    }

    @Override
    public void onResume(Context context) {
        SdkHelper.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        SdkHelper.onPause(context);
    }

    @Override
    public void onStart(Context context) {
        SdkHelper.onStart(context);
    }

    @Override
    public void onStop(Context context) {
        SdkHelper.onStop(context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        SdkHelper.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void setUserExtData0(Context activity, Map<String, String> userExtData) {
        // The base handling runs before the SDK account is set.
        super.setUserExtData0(activity, userExtData);

        String roleId;
        String zoneId;
        String roleName;
        // An empty or missing ROLE_ID or ZONE_ID becomes "0", and an empty or missing ROLE_NAME
        // falls back to the role id; for example, {ROLE_ID: "42"} gives role "42", name "42" and
        // zone "0".
        if (Strings.isNullOrEmpty(userExtData.get("ROLE_ID"))) {
            roleId = "0";
        } else {
            roleId = userExtData.get("ROLE_ID");
        }

        if (Strings.isNullOrEmpty(userExtData.get("ZONE_ID"))) {
            zoneId = "0";
        } else {
            zoneId = userExtData.get("ZONE_ID");
        }

        if (Strings.isNullOrEmpty(userExtData.get("ROLE_NAME"))) {
            roleName = roleId;
        } else {
            roleName = userExtData.get("ROLE_NAME");
        }

        SdkHelper.setGameAccount(new GameAccount(roleId, roleName, zoneId ));
        LogUtil.d("角色id:" + roleId + "角色名称:" + roleName + "服务器id:" + zoneId);
    }


}
