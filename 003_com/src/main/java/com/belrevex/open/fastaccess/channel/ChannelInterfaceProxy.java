/*
 * Sits between the game and a concrete AbstractChannelInterfaceImpl: each ChannelInterface call is
 * logged, checked or reported, then forwarded to actualImpl. Login and payment pass through guards
 * (init state, cooldowns, background state, parameter checks) that fail through the registered
 * callbacks instead of reaching the implementation. Lifecycle callbacks maintain the pause, stop
 * and pressHomekey flags, which the home-key receiver, the BI heartbeat thread and the
 * background-login replay in onResume all read. Subclasses supply checkNetworkAndInit and
 * sendBIData. onCreate or applicationInit must run first, since login and pay refuse to proceed
 * until actualImpl reports it is initialized.
 */
package com.belrevex.open.fastaccess.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.fastaccess.socketclient.HClient;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.bugly.BuglyDefaultImpl;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.permission.PermissionUtil;
import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.push.XGPushVoidImpl;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.statistics.StatisticsUtil;
import com.belrevex.open.fastaccess.channel.temp.BackgroundLogin;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.open.fastaccess.channel.util.ThrowableUtil;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;
import com.belrevex.sdk.common.RStrings;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * 代理拦截到接入层的方法调用，进行统计数据的上报，然后再调用 {@link ChannelInterfaceProxy#actualImpl}的具体实现
 */
public abstract class ChannelInterfaceProxy implements ChannelInterface {

    /**
     * 具体实现接口
     */
    AbstractChannelInterfaceImpl actualImpl;
    /**
     * 支付cd，单位：ms
     */
    private final static long payCd = 5 * 1000;
    /**
     * 登陆cd，单位：ms
     */
    private final static long loginCd = 0;
    /**
     * 上次登陆时间
     */
    private long lastLoginTime;
    /**
     * 上次支付时间
     */
    private long lastPayTime;
    /**
     * 是否是暂停状态
     */
    volatile boolean pause;
    /**
     * 是否进行停止状态
     */
    static volatile boolean stop;
    /**
     * 是否按home键进行后台
     */
    public static volatile boolean pressHomekey = false;
    /**
     * 支付开关
     */
    boolean payClose;
    /**
     * 网络是否正常
     */
    boolean isNetworkOk = true;

    /**
     * Socket client for server-side payment notifications, created on a background thread by
     * initServerPayCallback and replaced when it has stopped or belongs to another user id;
     * volatile because that thread writes it while the caller's thread reads it.
     */
    private volatile HClient hClient;

    /**
     * Writes the static field, so the last runner set applies to every proxy instance and also to
     * BiSendResponse.
     */
    public void setGLRunner(HandlerThreadRunner mRunner) {
        glRunner = mRunner;
    }

    private static HandlerThreadRunner glRunner;


    /**
     * Until setGLRunner has been called the task runs synchronously on the calling thread, so
     * callers must not rely on a thread switch.
     */
    public static void runGlThread(Runnable runnable) {
        if (glRunner != null) {
            glRunner.runOnThread(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * Dispatches string-named calls from a script bridge. getBalance, getSpecialFunctionCodes
     * (returned as a JSON string), getSupportLanguages and switchLanguage run synchronously and
     * return their result; the two language calls need pars1 to be an Activity. Every other name
     * returns null, and its work is posted to the UI thread only when pars1 is an Activity; with
     * any other pars1, or an unknown name, nothing runs.
     */
    @Override
    public Object executeMethod(final String method, final Object pars1,
                final Object pars2, final Object pars3, final Object pars4) {
        Object ret = null;
        if (method.equals("getBalance")) {
            ret = getBalance();
        } else if (method.equals("getSpecialFunctionCodes")) {
            Map<Integer, String> map = getSpecialFunctionCodes();
            String jsonString = JSON.toJSONString(map);
            ret = jsonString;
            LogUtil.d("jsonString=" + jsonString);
        } else if (method.equals("getSupportLanguages")) {
            Map<String, String> map = getSupportLanguages((Activity) pars1);
            ret = map;
        } else if (method.equals("switchLanguage")) {
            boolean result = switchLanguage((Activity) pars1, (String) pars2);
            ret = result;
        } else {
            // Because the work is posted with runOnUiThread it runs after this method has
            // returned, which is why these calls cannot hand back a value.
            if (pars1 instanceof Activity) {
                ((Activity) pars1).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (method.equals("applicationInit")) {
                            applicationInit((Context) pars1, (InitCallback) pars2,
                                    (LoginCallback) pars3, (PayCallback) pars4);
                        } else if (method.equals("login")) {
                            login((Context) pars1, pars2);
                        } else if (method.equals("pay")) {
                            // The legacy pay entry expects pars2 as item name, pars3 as an Integer
                            // amount and pars4 as notify url; a different type throws
                            // ClassCastException on the UI thread.
                            pay((Context) pars1, (String) pars2, (Integer) pars3, (String) pars4);
                        } else if (method.equals("logout")) {
                            logout((Context) pars1, pars2);
                        } else if (method.equals("exit")) {
                            exit((Context) pars1, pars2, (ExitCallback) pars3);
                        } else if (method.equals("switch")) {
                            switchAccount((Context) pars1);
                        } else if (method.equals("accountManage")) {
                            accountManage((Context) pars1, pars2);
                        } else if (method.equals("setUserExtData")) {
                            setUserExtData((Context) pars1, (String) pars2);
                        } else if (method.equals("getServerList")) {
                            getServerList((Context) pars1, (String) pars2, (GetServerListCallback) pars3);
                        } else if (method.equals("selectServer")) {
                            selectServer((Context) pars1, (String) pars2, (SelectServerCallback) pars3);
                        } else if (method.equals("sendBIData")) {
                            // BI data goes through getBiInterface, whose context is fixed by the
                            // first getBiInterface call rather than by pars1 of this call.
                            getBiInterface((Context) pars1).sendBIData((String) pars2, (String) pars3, (SendBICallback) pars4);
                        } else if (method.equals("invokeSpecialFunction")) {
                            Integer funCode = (Integer) pars2;
                            ArrayList arrayList = (ArrayList) pars3;
                            // The script side passes arguments as an ArrayList, flattened here
                            // into the varargs array invokeSpecialFunction takes.
                            invokeSpecialFunction(funCode, arrayList.toArray());
                        } else if (method.equals("getProductInfo")) {
                            ChannelInterfaceProxy.this.getProductInfo((List<String>) pars2, (ProductCallback) pars3);
                        } else if (method.equals("payWithParams")) {
                            ChannelInterfaceProxy.this
                                    .pay((Context) pars1, (PayParams) pars2, (PayCallback) pars3);
                        } else if (method.equals("reportData")) {
                            ChannelInterfaceProxy.this.reportData((String) pars2, (TreeMap<String, String>) pars3);
                        } else if (method.equals("facebookShare")) {
                            Integer type = (Integer) pars2;
                            LogUtil.i("facebookShare cocos type=" + type);
                            // The integer from the script side is converted to the enum before
                            // forwarding.
                            FacebookShareType facebookShareType = FacebookShareType.valueOfType(type);
                            ChannelInterfaceProxy.this
                                    .facebookShare(facebookShareType, (String) pars3, (FacebookShareCallback) pars4);
                        }
                    }

                });
            }
        }

        return ret;
    }

    /**
     * Builds the single-thread scheduler used by the home-key receiver. Its thread name carries
     * the creation time in milliseconds, and it has a CrashExitHandler so an uncaught exception on
     * it is reported as exit_crash.
     */
    public ChannelInterfaceProxy(AbstractChannelInterfaceImpl impl) {
        actualImpl = impl;
        scheduledExecutorService =
                Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "schedule_timer_pool" + System.currentTimeMillis());
                        thread.setUncaughtExceptionHandler(new CrashExitHandler(ChannelInterfaceProxy.this));
                        return thread;
                    }
                });
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback) {
        LogUtil.d("applicationInit");
        // The legacy init paths wrap each supplied callback in a proxy before init starts, so
        // checkNetworkAndInit and the implementation see the wrapped versions.
        actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
        actualImpl.loginCallback = new LoginCallbackProxy(loginCallback);
        actualImpl.payCallback = new PayCallbackProxy(payCallback);

        checkNetworkAndInit(context);
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback) {
        LogUtil.d("applicationInit");
        actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
        actualImpl.payCallback = new PayCallbackProxy(payCallback);
        checkNetworkAndInit(context);
    }

    @Override
    public void applicationInit(Context context) {

    }


    @Override
    public void onCreate(Context context, InitCallback initCallback) {
        LogUtil.d("onCreate + InitCallback");
        actualImpl.initCallback = new InitCallbackProxy(context, initCallback, actualImpl);
        // doPreOnCreate runs first so the current context, crash reporting and home-key receiver
        // are in place before init begins.
        doPreOnCreate(context);
        checkNetworkAndInit(context);
    }

    @Override
    public void applicationDestroy(Context context) {
        LogUtil.d("applicationDestroy");
        actualImpl.applicationDestroy(context);
    }


    /**
     * Runs the login guards in order: background state, initialization, the loginCd cooldown, then
     * LoginControlUtil. Each failing stage bumps loginPhase with a reason, shows a toast where
     * applicable and calls noticeLoginFail. The finally block reports login_page with the reached
     * phase and classField on every exit path, early returns included.
     */
    @Override
    public void login(Context context, Object param, OnMaintenanceCallback onMaintenanceCalback) {
        LogUtil.d("login");
        try {
            // Reset so that the phase reported in finally counts only this attempt's stages.
            actualImpl.loginPhase = 0;
            // When the app was stopped after a close-system-dialogs event, the request is stored
            // instead of performed. onResume replays it with the same context, param and
            // maintenance callback, then resets the store.
            if (stop && pressHomekey) {
                actualImpl.increaseLoginPhase("stopOrPressHomekey");
                backgroundLogin.setBackgroundLogin(true);
                backgroundLogin.setContext(context);
                backgroundLogin.setParam(param);
                backgroundLogin.setOnMaintenanceCallback(onMaintenanceCalback);
                LogUtil.d("stop_and_pressHomekey,后台状态不调用登录接口");
                noticeLoginFail("stop");
                return;
            }
            // 进行时间间隔检测
            long curTime = System.currentTimeMillis();
            // An uninitialized SDK fails with "not init" before lastLoginTime is stamped, so a
            // retry after init is not held back by the cooldown.
            if (!actualImpl.isInit()) {  // 还未进行初始化
                actualImpl.increaseLoginPhase("notInit");
                Toast.makeText(context, RStrings.get("Key_Not_Init"), Toast.LENGTH_SHORT).show();
                LogUtil.e("fastaccess", "sdk未初始化，不能调用登陆");
                noticeLoginFail("not init");
                return;
            } else if (curTime < lastLoginTime + loginCd) {
                actualImpl.increaseLoginPhase("cd1");
                Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
                noticeLoginFail("cd1");
                return;
            }
            // Stamped before the LoginControlUtil check, so an attempt rejected there still counts
            // as the last login time for the cd1 check.
            lastLoginTime = curTime;
            if (!LoginControlUtil.check()) {
                actualImpl.increaseLoginPhase("cd2");
                Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
                noticeLoginFail("cd2");
                return;
            }
            actualImpl.increaseLoginPhase("proxyLogin");
            // The implementation keeps its own copy of the accepted login time.
            actualImpl.lastLoginTime = curTime;
            actualImpl.login(context, param, onMaintenanceCalback);
        } finally {
            EquipmentDataSender.send(UserExtDataKeys.Action.login_page, actualImpl.loginPhase + "_" +
                    actualImpl.classField);
        }
    }

    /**
     * Failures go only to the callback set through setLoginCallback; if none was set, the user
     * sees only the toast.
     */
    private void noticeLoginFail(String desc) {
        if (actualImpl.loginCallback2 != null) {
            actualImpl.loginCallback2.onLoginFailed(desc);
        }
    }

    @Override
    public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback mLoginCallback) {
        LogUtil.d("setLoginCallback");
        // Stores a proxy around the caller's callback on the implementation, which is where login
        // failures are reported.
        actualImpl.loginCallback2 = new com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy
                (mLoginCallback);
    }

    /**
     * Holds one deferred login made while in background; a second request before onResume
     * overwrites the stored fields.
     */
    private BackgroundLogin backgroundLogin = new BackgroundLogin();


    @Override
    public void login(Context context, Object param) {
        login(context, param, null);
    }


    @Override
    public void logout(Context context, Object param) {
        LogUtil.d("logout");
        actualImpl.logout(context, param);
    }

    @Override
    public void exit(Context context, Object param, ExitCallback exitCallback) {
        LogUtil.d("exit");
        // The exit callback is wrapped before the implementation sees it. exit_manual is reported
        // before the implementation's exit runs, and statistics are told of the process kill
        // afterwards.
        ExitCallback exitCallback2 = new ExitCallbackProxy(context, exitCallback);
        EquipmentDataSender.send(UserExtDataKeys.Action.exit_manual);
        actualImpl.exit(context, param, exitCallback2);
        StatisticsUtil.onKillProcess(context);
    }

    @Override
    public void exit() {
        LogUtil.d("exit");
        actualImpl.exit();
    }


    @Override
    public void accountManage(Context context, Object customParam) {
        LogUtil.d("accountManage");
        actualImpl.accountManage(context, customParam);
    }

    @Override
    public boolean hasAccountManage() {
        return actualImpl.hasAccountManage();
    }


    @Override
    public void community(Context context, Object customParam) {
        LogUtil.d("community");
        actualImpl.community(context, customParam);
    }

    @Override
    public boolean hasCommunity() {
        return actualImpl.hasCommunity();
    }


    @Override
    public void customerService(Context context) {
        LogUtil.d("customerService");
        actualImpl.customerService(context);
    }


    @Override
    public boolean hasCustomerService() {
        LogUtil.d("hasCustomerService");
        return actualImpl.hasCustomerService();
    }

    @Override
    public void switchAccount(Context context) {
        LogUtil.d("switchAccount");
        actualImpl.switchAccount(context);
    }


    @Override
    public void pay(Context context, String propName, Integer amount, String notifyUrl) {
        pay(context, null, propName, amount, notifyUrl);
    }


    /**
     * Builds PayParams from the legacy arguments, carries the uuid as the USER_ID_KEY extend
     * parameter, and takes the legacy path (isNewPay false), which keeps whatever payCallback is
     * already on the implementation.
     */
    @Override
    public void pay(Context context, String uuid, String propName, Integer amount, String notifyUrl) {
        LogUtil.d("pay");
        PayParams payParams = new PayParams();
        payParams.setItemName(propName);
        payParams.setAmount(amount);
        payParams.setCallbackInfo(notifyUrl);
        payParams.addExtendParam("USER_ID_KEY", uuid);
        proxyPay(context, payParams, false);
    }


    /**
     * Replaces the implementation's payCallback with a proxy around payCallback2 before
     * validation, so proxyPay's failures for this call reach this caller.
     */
    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback2) {
        LogUtil.d("pay_new");
        actualImpl.payCallback = new PayCallbackProxy(payCallback2);
        proxyPay(context, payParams, true);
    }


    /**
     * Validates and forwards a payment. The checks run in order: initialized, payClose switch,
     * callbackInfo length, item-name characters, then the 5-second cooldown; each failure calls
     * payCallback.onFail and returns. actualImpl.payCallback must already be set, since every
     * failure path calls it.
     */
    private void proxyPay(Context context, PayParams payParams, boolean isNewPay) {
        if (!actualImpl.isInit()) {
            String msg = RStrings.get("Key_Not_Init");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail(msg);
            LogUtil.e("sdk未初始化，不能调用支付");
            return;
        }
        // When payClose is set, every attempt fails with Key_Pay_Close.
        if (payClose) {
            String msg = RStrings.get("Key_Pay_Close");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail(msg);
            return;
        }
        // Callback info of more than 200 characters fails; exactly 200 passes, and a null value
        // skips the check.
        final int maxCallbackInfoLength = 200;
        if (payParams.getCallbackInfo() != null && payParams.getCallbackInfo().length() > maxCallbackInfoLength) {
            Toast.makeText(context, String.format(RStrings.get("Key_Callback_Length"),
                    maxCallbackInfoLength), Toast.LENGTH_SHORT).show();

            // This failure and the item-name one below pass an empty message to onFail; only the
            // toast says why.
            actualImpl.payCallback.onFail("");
            return;
        }
        // Rejects item names containing any of # " & / ? $ ^ * : ) \ < > , | % +; Pattern.matches
        // must match the whole string, hence the leading and trailing .*.
        if (Pattern
                .matches(".*[#\"&/?$^*:)\\\\<>,|%+].*", payParams.getItemName())) {
            Toast
                    .makeText(context, RStrings.get("Key_Pay_Info_Char"),
                            Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail("");
            return;
        }
        LogUtil.d(payParams.toString());
        // 进行时间间隔检测，支付间隔5秒
        long curTime = System.currentTimeMillis();
        // Example: a payment accepted at t=10000 ms sets lastPayTime. Another at 13000 fails
        // because 13000 < 15000, and one at 15000 passes. Rejected attempts do not move
        // lastPayTime.
        if (curTime >= lastPayTime + payCd) {
            lastPayTime = curTime;
            try {
                // When a test marker file exists the amount is capped to its value, so 600 becomes
                // 2 with the .fen file; amounts at or below the cap are kept.
                Integer changeTestAmount = changeTestAmount();
                int amount = payParams.getAmount();
                if (changeTestAmount != null && amount > changeTestAmount) {
                    amount = changeTestAmount;
                }
                // Written back so the report and the implementation both see the capped amount.
                payParams.setAmount(amount);

                // PayParams is round-tripped through JSON so that userId, roleId and zoneId can be
                // added to the sdk_pay report without changing the PayParams object; userId is
                // empty before login.
                String payParamsJsonStr = JSON.toJSONString(payParams);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(payParamsJsonStr);
                jsonObject.put("userId", AbstractChannelInterfaceImpl.userLoginResponse == null ? "" : AbstractChannelInterfaceImpl.userLoginResponse.getUid());
                jsonObject.put("roleId", ROLE_ID);
                jsonObject.put("zoneId", ZONE_ID);
                EquipmentDataSender.send(UserExtDataKeys.Action.sdk_pay, jsonObject.toJSONString());
                // The PayParams overload is invoked first. On the legacy path the legacy overload
                // is invoked as well with the capped amount, and the uuid variant is chosen only
                // when USER_ID_KEY holds a value.
                actualImpl.pay(context, payParams, actualImpl.payCallback);
                if (!isNewPay) {
                    String uuid = payParams.getExtendParam("USER_ID_KEY");
                    if (uuid == null) {
                        actualImpl.pay(context, payParams.getItemName(), amount, payParams.getCallbackInfo());
                    } else {
                        actualImpl.pay(context, uuid, payParams.getItemName(), amount, payParams.getCallbackInfo());
                    }
                }
                // After each forwarded payment the payment-notification socket is started, or
                // restarted for a new user.
                initServerPayCallback();
            } catch (Exception e) {
                Log.e("fastaccess", "changeTestAmount failed", e);
                // Any exception in the block above, not only from changeTestAmount, ends here and
                // reaches onFail with its message.
                actualImpl.payCallback.onFail("支付出现异常,msg:" + e.getMessage());
            }
        } else {
            // Inside the cooldown the toast and onFail both use the Key_Opt_Freq text.
            Toast.makeText(context, RStrings.get("Key_Opt_Freq"), Toast.LENGTH_SHORT).show();
            actualImpl.payCallback.onFail(RStrings.get("Key_Opt_Freq"));
        }
    }

    /**
     * Acts only when a server pay callback is registered. It reads initConfigResponse, parses its
     * value field as a second JSON document and takes clientNotifyServer as host:port. A missing
     * key returns quietly, as does a value that does not split into exactly two parts (no colon,
     * or an IPv6 literal with several). Parse errors are logged.
     */
    private void initServerPayCallback() {
        if (actualImpl.getServerPayCallback() != null) {
            try {
                String serverConfigResponse = AbstractChannelInterfaceImpl.initConfigResponse;
                String value = JSON.parseObject(serverConfigResponse).getString("value");
                String clientNotifyServer = JSON.parseObject(value).getString("clientNotifyServer");
                if (clientNotifyServer == null) {
                    return;
                } else {
                    final String[] hostAndPort = clientNotifyServer.split(":");
                    if (hostAndPort.length != 2) {
                        return;
                    }
                    // If the running client belongs to a different uid than the current login, it
                    // is stopped so the check below builds a new client for the current user.
                    if (isSwitchAccount()) {
                        hClient.stop();
                    }
                    // A client is built only when none exists or the previous one has stopped; an
                    // active client for the same user is kept.
                    if (hClient == null || hClient.isStop()) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // LoginData is instantiated reflectively through its public
                                    // no-arg constructor; any failure in this block is logged by
                                    // the catch below and no client is created.
                                    String className = "com.belrevex.fataccess.socketcommon.vo.LoginData";
                                    Class<?> aClass = Class.forName(className);
                                    Constructor<?> constructor = aClass.getConstructor();
                                    Object object = constructor.newInstance();
                                    LoginData loginData = (LoginData) object;
                                    // Reads the current login response, so this needs a completed
                                    // login; uid, token, channel and channel uid identify the user
                                    // to the notify server.
                                    loginData.setUid(AbstractChannelInterfaceImpl.userLoginResponse.getUid());
                                    loginData.setAccessToken(AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken());
                                    loginData.setChannel(AbstractChannelInterfaceImpl.userLoginResponse.getChannel());
                                    loginData.setChannelUid(AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
                                    loginData
                                            .setProductId(FastSdk
                                                    .getChannelInfo().getProductId());
                                    // The client gets the configured host and port, the login data
                                    // and a five-minute value of 300000 ms; doInit is called
                                    // before connect.
                                    hClient = new HClient(hostAndPort[0],
                                            Integer.valueOf(hostAndPort[1]),
                                            loginData,
                                            TimeUnit.MINUTES.toMillis(5),
                                            new NofityCallback() {
                                                @Override
                                                public void callback(final ChargeOrder chargeOrder) {
                                                    LogUtil.d("ServerPayCallback:" + (actualImpl.getServerPayCallback() != null));
                                                    // Set even when no callback is registered at
                                                    // delivery time.
                                                    actualImpl.serverPayCallbackFlag = true;
                                                    if (actualImpl.getServerPayCallback() != null) {
                                                        actualImpl.commonHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                actualImpl.getServerPayCallback().callback(JSON.toJSONString(chargeOrder));
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                    hClient.doInit();
                                    hClient.connect();
                                } catch (Exception e) {
                                    LogUtil.w(e.getMessage());
                                }
                            }
                        });
                        thread.setName("initServerPayCallback");
                        thread.start();
                    }
                }
            } catch (Exception e) {
                Log.w("fastaccess", "initServerPayCallbackFailed", e);
            }
        }
    }

    /**
     * True only when a client exists whose login data holds a uid different from the current login
     * uid; with no client it is false, so initServerPayCallback does not call stop.
     */
    private boolean isSwitchAccount() {
        boolean isSwitchAccount = false;
        if (hClient != null && hClient.getLoginData() != null) {
            Long uid = hClient.getLoginData().getUid();
            if (!uid.equals(AbstractChannelInterfaceImpl.userLoginResponse.getUid())) {
                isSwitchAccount = true;
            }
        }
        return isSwitchAccount;
    }


    @Override
    public void onActivityResult(Context context, int requestCode,
                                 int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        actualImpl.onActivityResult(context, requestCode, resultCode, data);

    }


    @Override
    public void onCreate(Context context) {
        LogUtil.d("onCreate");
        doPreOnCreate(context);
    }

    /**
     * 设置当前context、初始化Bugly并注册一次home键广播
     *
     * @param context
     */
    private void doPreOnCreate(Context context) {
        actualImpl.setCurrentContext(context);
        actualImpl.onCreate(context);
        initBugly(context);
        // The instance lock and registerApplication make sure concurrent onCreate calls register
        // the receiver once; the application context keeps it registered beyond the activity.
        synchronized (this) {
            if (!registerApplication) {
                registerApplication = true;
                context.getApplicationContext().registerReceiver(mHomeKeyEventReceiver,
                        new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }

    /**
     * Guarded by the lock in doPreOnCreate.
     */
    private boolean registerApplication = false;
    /**
     * 每次进入后台最多报送主动关闭的次数
     */
    private volatile int sendStopMaxNum = 1;

    /**
     * Static accessors let EqbeatThread read and write the counter.
     */
    static int getSendStopMaxNum(ChannelInterfaceProxy proxy) {
        return proxy.sendStopMaxNum;
    }

    /**
     * 设置计数并返回设置前的值
     */
    static int setSendStopMaxNum(ChannelInterfaceProxy proxy, int sendStopMaxNum) {
        // Example: with the counter at 1, set(proxy, 0) stores 0 and returns 1.
        int previous = proxy.sendStopMaxNum;
        proxy.sendStopMaxNum = sendStopMaxNum;
        return previous;
    }

    /**
     * Single-thread scheduler from the constructor; runs the delayed background checks posted by
     * the home-key receiver.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Listens for the close-system-dialogs broadcast and reads its reason extra to decide how long
     * to wait before reporting a manual exit.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_LOCK = "lock";
        String SYSTEM_HOME_KEY_LONG = "recentapps";
        private List<String> keylist = new ArrayList<String>() {
            {
                add(SYSTEM_HOME_KEY);
                add(SYSTEM_LOCK);
            }
        };

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_REASON);
            LogUtil.i("onReceive action:" + action + ",reason:" + reason + "," + context + "," + intent.toString());
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Every reason marks the app as sent to background; onResume clears the flag.
                pressHomekey = true;
                LogUtil.i("pressHomekey backgroup");
                //home键等待2秒，其他原因等待20秒，再判断是否还是后台，然后进行报送
                Long sleepTime;
                // Example: reason homekey waits 2000 ms; any other or missing reason waits 20000
                // ms before checking whether the app is still stopped.
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    sleepTime = 2000L;
                } else {
                    sleepTime = 20000L;
                }
                scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Reports exit_stop only if both flags still hold after the delay and
                        // budget remains. With the budget at 1, the first check reports and leaves
                        // 0, and later checks in the same background period only log. onResume
                        // restores the budget to 1.
                        if (pressHomekey && stop && sendStopMaxNum > 0) {
                            sendStopMaxNum--;
                            EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
                        } else if (pressHomekey && stop && sendStopMaxNum == 0) {
                            LogUtil.i("(pressHomekey&&stop&&sendStopNum==0)=true,每次进入后台只报送一次主动关闭");
                        }
                    }
                }, sleepTime, TimeUnit.MILLISECONDS);
            }
        }
    };

    @Override
    public void onDestroy(Context context) {
        LogUtil.d("onDestroy");
        actualImpl.onDestroy(context);
        // Removes the destroyed screen from the implementation's manager; context must be an
        // Activity here.
        if (actualImpl.manager != null) {
            actualImpl.manager.removeActivity((Activity) context);
        }
    }

    @Override
    public void onPause(Context context) {
        LogUtil.d("onPause");
        // While pause is set, the BI heartbeat skips its sends.
        this.pause = true;
        actualImpl.onPause(context);
        StatisticsUtil.onPause(context);
        XGPushVoidImpl.getInstance().onPause(context);
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.d("onRestart");
        actualImpl.onRestart(context);
    }

    @Override
    public void onResume(Context context) {
        LogUtil.d("onResume");
        // Clears every background flag and restores the exit_stop budget so the next background
        // period is tracked afresh.
        actualImpl.currentContext = context;
        this.pause = false;
        stop = false;
        pressHomekey = false;
        sendStopMaxNum = 1;
        PermissionUtil.onResume(context);
        // If init has not completed and the network flag is false, init is retried instead of
        // forwarding onResume. Otherwise a login deferred while in background is replayed before
        // the implementation's onResume.
        if (!actualImpl.isInit() && !isNetworkOk) {
            checkNetworkAndInit(context);
        } else {
            if (backgroundLogin.isBackgroundLogin()) {
                login(backgroundLogin.getContext(), backgroundLogin.getParam(), backgroundLogin.getOnMaintenanceCallback());
                backgroundLogin.reset();
            }
            // Exceptions from the implementation's, statistics' or push onResume are logged, so
            // the flags reset above stay reset.
            try {
                actualImpl.onResume(context);
                StatisticsUtil.onResume(context);
                XGPushVoidImpl.getInstance().onResume(context);
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
    }

    @Override
    public void onStop(Context context) {
        LogUtil.d("onStop");
        // stop is static, so every proxy instance shares it; the login guard and the delayed
        // exit_stop check read it.
        stop = true;
        actualImpl.onStop(context);
        PermissionUtil.onStop(context);
    }

    @Override
    public void onStart(Context context) {
        LogUtil.d("onStart");
        // Exceptions from the implementation's onStart are logged rather than passed to the
        // activity.
        try {
            actualImpl.onStart(context);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
        actualImpl.onConfigurationChanged(context, newConfig);
    }


    /**
     * Runs on the UI thread, so context must be an Activity. ZONE_ID changes only for a non-empty
     * value and then triggers pushRegist; ROLE_ID is always overwritten and becomes null when the
     * key is absent. An ACTION listed in BASE_ATION_LIST starts the heartbeat, at most once per
     * proxy.
     */
    @Override
    public void setUserExtData(final Context context, final Map<String, String> userExtData) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.d("setUserExtData");
                String _zoneId = userExtData.get("ZONE_ID");
                if (!Strings.isNullOrEmpty(_zoneId)) {
                    ZONE_ID = _zoneId;
                    pushRegist(context, ZONE_ID);
                }
                ROLE_ID = userExtData.get("ROLE_ID");
                actualImpl.setUserExtData(context, userExtData);
                String action = userExtData.get("ACTION");
                if (!TextUtils.isEmpty(action) && UserExtDataKeys.BASE_ATION_LIST.contains(action)) {
                    initAndSendBiHeartbeat(context);
                }
            }
        });
    }

    /**
     * Does nothing here; subclasses may override it to register push for the zone.
     */
    void pushRegist(Context context, String zoneId) {

    }

    /**
     * 标志心跳发包线程是否初始化
     */
    AtomicBoolean isInitedHeartbeatThread = new AtomicBoolean(false);

    /**
     * ZONE_ID
     */
    String ZONE_ID = "";
    /**
     * ROLE_ID
     */
    String ROLE_ID = "";

    /**
     * compareAndSet lets only the first caller start the thread, even when setUserExtData calls
     * race. Each round the thread sends a beat metric (device id, BI channel, date, time, client
     * ip) unless paused, not logged in, or missing zone or role, and then sleeps 180000 ms in
     * finally, so an exception still waits a full interval. The context captured here is used for
     * every beat.
     */
    private void initAndSendBiHeartbeat(final Context context) {

        if (isInitedHeartbeatThread.compareAndSet(false, true)) {

            Thread thread = new Thread("biHeartbeat") {
                @Override
                public void run() {
                    while (true) {
                        try {
                            if (pause
                                    || AbstractChannelInterfaceImpl.userLoginResponse == null
                                    || Strings.isNullOrEmpty(ZONE_ID)
                                    || Strings.isNullOrEmpty(ROLE_ID)) {
                            } else {
                                Map<String, String> data = new HashMap<String, String>();
                                // Fresh formatters each round avoid sharing a SimpleDateFormat,
                                // which is not thread-safe.
                                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
                                Date now = new Date();
                                data.put("udid", AccessHttpService.getIMEI());
                                data.put("creative", FastSdk.getChannelInfo().getBiChannel());
                                data.put("date", sdfDate.format(now));
                                data.put("time", sdfTime.format(now));
                                data.put("ip", FastSdk.getChannelInfo().getClientIp());

                                sendBIData(context, "beat", JSON.toJSONString(data), new SendBICallback() {
                                    @Override
                                    public void onResult(String message) {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtil.w("biHeartbeat occurred an exception", e);
                        } finally {
                            try {//每三分钟心跳一次
                                Thread.sleep(3 * 60 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Parses the JSON into a string map. Invalid JSON shows a toast and returns without applying
     * anything; valid JSON is applied through the map overload on the UI thread.
     */
    public void setUserExtData(Context context, String json) {
        Map<String, String> userExtData;
        try {
            userExtData = JSON.parseObject(json, Map.class);
        } catch (Exception e) {
            LogUtil.e("setUserExtData:json=" + json, e);
            Toast.makeText(context, RStrings.get("Key_Data_Json_Err"), Toast.LENGTH_LONG).show();
            return;
        }
        setUserExtData(context, userExtData);
    }


    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        try {
            actualImpl.onNewIntent(intent);
            // The push side receives the current context held by actualImpl, not anything from the
            // intent.
            XGPushVoidImpl.getInstance().onNewIntent(getCurrentContext(), intent);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("onSaveInstanceState");
        actualImpl.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("onBackPressed");
        actualImpl.onBackPressed();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d("dispatchKeyEvent");
        return actualImpl.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.d("dispatchTouchEvent");
        return actualImpl.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        // Permission handling gets the current context cast to Activity before the implementation
        // sees the result.
        PermissionUtil.onRequestPermissionsResult((Activity) getCurrentContext(), requestCode, permissions, grantResults);
        actualImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return actualImpl.getChannelInfo();
    }

    @Override
    public Context getCurrentContext() {
        return actualImpl.getCurrentContext();
    }

    @Override
    public ServerInfos getServerList(Context context, String type) {
        LogUtil.d("getServerList");
        return actualImpl.getServerList(context, type);
    }

    @Override
    public void getServerList(Context context, String type, GetServerListCallback callback) {
        LogUtil.d("getServerList");
        actualImpl.getServerList(context, type, callback);
    }


    @Override
    public boolean selectServer(Context context, String serverId) {
        LogUtil.d("selectServer");
        return actualImpl.selectServer(context, serverId);
    }

    @Override
    public void selectServer(Context context, String serverId, SelectServerCallback selectServerCallback) {
        LogUtil.d("selectServer");
        actualImpl.selectServer(context, serverId, selectServerCallback);
    }

    @Override
    public int getBalance() {
        return actualImpl.getBalance();
    }

    @Override
    public String getSdkVersion() {
        return actualImpl.getSdkVersion();
    }

    /**
     * Returns a test cap for payment amounts from marker files on external storage, checked in the
     * order .fen (2), .mao (10), then the bare name (100); the first file that exists wins, and
     * null means no cap.
     */
    @SuppressLint("SdCardPath")
    protected Integer changeTestAmount() {
        Integer amount = null;
        String fileName = "pay_flag.belrevex";
        File file = new File("/sdcard/" + fileName + ".fen");//分
        if (file.exists()) {
            amount = 2;
        } else {
            file = new File("/sdcard/" + fileName + ".mao");//毛
            if (file.exists()) {
                amount = 10;
            } else {
                file = new File("/sdcard/" + fileName);//元
                if (file.exists()) {
                    amount = 100;
                }
            }
        }
        return amount;
    }

    private PushInterface pushInterface;

    /**
     * Created on the first call and reused. Each method forwards to the XGPushVoidImpl singleton,
     * and addLocalNotification returns -1 if that call throws.
     */
    @Override
    public PushInterface getPushInterface(Context context) {
        LogUtil.d("getPushInterface");
        if (pushInterface == null) {
            pushInterface = new PushInterface() {
                @Override
                public void setPushCallback(PushCallbackInterface callback) {
                    LogUtil.d("setPushCallback");
                    XGPushVoidImpl.getInstance().setPushCallback(callback);
                }

                @Override
                public void clearLocalNotifications(Context context) {
                    LogUtil.d("clearLocalNotifications");
                    XGPushVoidImpl.getInstance().clearLocalNotifications(context);
                }

                @Override
                public long addLocalNotification(Context context, LocalMessage msg) {
                    LogUtil.d("addLocalNotification");
                    long ret = -1;
                    try {
                        ret = (XGPushVoidImpl.getInstance().addLocalNotification(context, msg));
                    } catch (Exception e) {
                        LogUtil.e("addLocalNotification", e);
                    }
                    return ret;
                }
            };
        }
        return pushInterface;
    }

    private BiInterface biInterface;

    /**
     * Created on the first call and reused, so the context captured then is used for every later
     * sendBIData, whatever context later calls pass.
     */
    @Override
    public BiInterface getBiInterface(final Context context) {
        LogUtil.d("getBiInterface");
        if (biInterface == null) {
            biInterface = new BiInterface() {
                @Override
                public void sendBIData(final String metric, final String jsonString, final SendBICallback callback) {
                    ChannelInterfaceProxy.this.sendBIData(context, metric, jsonString, callback);
                }
            };
        }
        return biInterface;
    }

    /**
     * Looks up the crash-reporting app id in this order: parms crashReportAppID, then
     * androidBuglyAppid from the tripartite account JSON, then a fixed default. The report is
     * tagged channel_productId, and crashes are also sent as exit_crash with a classified cause.
     * Any failure, for example buildPackageInfo not yet set, is logged and crash reporting is
     * skipped.
     */
    private void initBugly(Context context) {
        LogUtil.d("initBugly_start");
        String appId = null;
        try {
            if (AbstractChannelInterfaceImpl.parms != null) {
                appId = AbstractChannelInterfaceImpl.parms.get("crashReportAppID");
            }
            if (Strings.isNullOrEmpty(appId)) {
                com.alibaba.fastjson.JSONObject jo = AbstractChannelInterfaceImpl.buildPackageInfo.getTripartitleAccount();
                if (jo != null) {
                    appId = jo.getString("androidBuglyAppid");
                }
            }
            if (Strings.isNullOrEmpty(appId)) {//给个默认的
                appId = "YOUR_BUGLY_APP_ID";
            }
            BuildPackageInfo buildPackageInfo = AbstractChannelInterfaceImpl.buildPackageInfo;

            BuglyDefaultImpl.getInstance().initCrashReport(context, buildPackageInfo.getChannelInfo().getChannel() + "_" + buildPackageInfo.getProductId(), appId, new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    String classField = ThrowableUtil.toClassfiled(ex);
                    EquipmentDataSender.send(UserExtDataKeys.Action.exit_crash, classField);
                }
            });
            LogUtil.d("initBugly_end " + appId);
        } catch (Exception e) {
            LogUtil.e("initBugly ", e);
        }
    }

    @Override
    public String getMetaDataConfig(Context context, String key) {
        return actualImpl.getMetaDataConfig(context, key);
    }

    @Override
    public void setBindPhoneCallback(BindPhoneCallback callback) {
        LogUtil.d("setBindPhoneCallback");
        actualImpl.setBindPhoneCallback(callback);
    }

    @Override
    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        actualImpl.setServerPayCallback(serverPayCallback);
    }

    @Override
    public ServerPayCallback getServerPayCallback() {
        return actualImpl.getServerPayCallback();
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        LogUtil.d("getSpecialFunctionCodes");
        return actualImpl.getSpecialFunctionCodes();
    }

    @Override
    public boolean hasFunctionCode(int functionCode) {
        boolean result = actualImpl.hasFunctionCode(functionCode);
        LogUtil.d("hasFunctionCode: funCode=" + functionCode + ",result=" + result);
        return result;
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... data) {
        LogUtil.d("invokeSpecialFunction");
        actualImpl.invokeSpecialFunction(functionCode, data);
    }

    @Override
    public void getProductInfo(List<String> productIds, ProductCallback productCallback) {
        LogUtil.d("getProductInfo");
        actualImpl.getProductInfo(productIds, productCallback);
    }

    @Override
    public void reportData(String reportType, TreeMap<String, String> data) {
        LogUtil.d("reportData");
        actualImpl.reportData(reportType, data);
    }

    @Override
    public void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback) {
        LogUtil.d("facebookShare");
        actualImpl.facebookShare(type, path, callback);
    }

    @Override
    public void supportShortterm(ThirdPayCallback callback) {
        LogUtil.d("supportShortterm");
        actualImpl.supportShortterm(callback);
    }

    @Override
    public Map<String, String> getSupportLanguages(Activity context) {
        LogUtil.d("getSupportLanguages");
        return actualImpl.getSupportLanguages(context);
    }

    @Override
    public boolean switchLanguage(Activity context, String languageKey) {
        LogUtil.d("switchLanguage languageKey=" + languageKey);
        return actualImpl.switchLanguage(context, languageKey);
    }

    /**
     * 网络检测及初始化。
     * 如果前期初始化获取配置失败，会在onResume的时候进行再次重试
     *
     * @param context
     */
    protected abstract void checkNetworkAndInit(Context context);

    /**
     * Implemented by subclasses to deliver one BI metric; the heartbeat threads, EqbeatThread and
     * getBiInterface all send through it.
     */
    abstract void sendBIData(Context context, String metric, String jsonString, SendBICallback callbacks);

    public interface ApplicationInitCallback {
        void execute();
    }

    /**
     * Runs only on the first app open as reported by SysUtil. It POSTs channel id, channel, device
     * id and the package info JSON to accessOpenApiUrl plus /login/submitPackageInfo.hl without a
     * progress dialog. The response is only logged, and exceptions are caught and logged.
     */
    private void submitPackageInfo(final Activity context, final BuildPackageInfo buildPackageInfo) {
        if (SysUtil.isFirstOpen(context)) {
            try {
                final Map<String, String> packageInfo = SysUtil.getPackageInfo(context);
                final Map<String, String> params = new HashMap();
                final String requestUrl = buildPackageInfo.getAccessOpenApiUrl() + "/login/submitPackageInfo.hl";
                params.put("channelId", "" + buildPackageInfo.getChannelInfo().getId());
                params.put("channel", buildPackageInfo.getChannelInfo().getChannel());
                params.put("udid", AccessHttpService.getDeviceId0(context, buildPackageInfo));
                // The package info JSON is URL-encoded before it goes into the form parameters.
                params.put("packageInfo", URLEncoder.encode(JSON.toJSONString(packageInfo)));
                LogUtil.i("开始报送安装包信息", JSON.toJSONString(params));
                LogUtil.i("开始报送安装包信息", requestUrl);
                new HttpTask(context, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int code, String msg) {
                        LogUtil.i("安装包报送成功 code：" + code + ", msg:" + msg);
                    }
                }).setPost(true).setParams(params).setUrl(requestUrl).setShowProgressDialog(false).execute();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i("安装包报送失败 msg：" + e.getMessage());
            }
        }
    }
}
