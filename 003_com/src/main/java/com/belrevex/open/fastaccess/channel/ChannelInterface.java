/*
 * Declares the whole set of calls a game makes on a channel, and FastSdk hands out one
 * implementation wrapped in ChannelInterfaceProxyImpl. Asynchronous results come back through
 * listener types such as InitCallback, PayCallback and ExitCallback rather than return values.
 * Several actions are paired with a has-method so the game can ask first. The activity lifecycle
 * and input methods pass the host activity's events on to the channel.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.push.PushInterface;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The channel functions the game calls: init, login, logout, exit, pay, role data, the activity
 * lifecycle and input, and the channel's extra functions.
 */
public interface ChannelInterface {

    /**
     * Calls a channel function by name, for a script or engine caller.
     */
    Object executeMethod(String method, Object pars1, Object pars2, Object pars3, Object pars4);

    /**
     * Older form that also takes a LoginCallback. The non-deprecated form takes the Context alone
     * and gets its login listener through setLoginCallback, which takes the callback package's
     * LoginCallback rather than this package's.
     */
    @Deprecated
    void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

    @Deprecated
    void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback);

    void applicationInit(Context context);

    /**
     * Second onCreate form that also takes the InitCallback for the init result.
     */
    void onCreate(Context context, InitCallback initCallback);

    void applicationDestroy(Context context);

    /**
     * This form takes an OnMaintenanceCallback beside the custom login parameter.
     */
    void login(Context context, Object param, OnMaintenanceCallback onMaintenanceCallback);

    void login(Context context, Object param);

    void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback);

    void logout(Context context, Object param);

    void exit(Context context, Object param, ExitCallback exitCallback);

    void exit();

    /**
     * hasAccountManage, hasCommunity and hasCustomerService let the game check before calling the
     * matching action.
     */
    void accountManage(Context context, Object customParam);

    boolean hasAccountManage();

    void community(Context context, Object customParam);

    boolean hasCommunity();

    void customerService(Context context);

    boolean hasCustomerService();

    void switchAccount(Context context);

    /**
     * There are three pay forms: by prop name and amount with a notify URL, the same with a
     * caller's uuid, and by PayParams with a PayCallback for the result.
     */
    void pay(Context context, String propName, Integer amount, String notifyUrl);

    void pay(Context context, String uuid, String propName, Integer amount, String notifyUrl);

    void pay(Context context, PayParams payParams, PayCallback payCallback);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onCreate(Context context);

    void onDestroy(Context context);

    void onPause(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onStop(Context context);

    void onStart(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void setUserExtData(Context context, Map<String, String> userExtData);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent ev);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    ChannelInfo getChannelInfo();

    Context getCurrentContext();

    /**
     * The server list comes either synchronously as ServerInfos or through GetServerListCallback.
     * Likewise selectServer either returns a boolean or reports to a SelectServerCallback.
     */
    ServerInfos getServerList(Context context, String type);

    void getServerList(Context context, String type, GetServerListCallback callback);

    boolean selectServer(Context context, String serverId);

    void selectServer(Context context, String serverId, SelectServerCallback selectServerCallback);

    int getBalance();

    String getSdkVersion();

    PushInterface getPushInterface(Context context);

    BiInterface getBiInterface(Context context);

    String getMetaDataConfig(Context context, String key);

    void setBindPhoneCallback(BindPhoneCallback callback);

    void setServerPayCallback(ServerPayCallback serverPayCallback);

    ServerPayCallback getServerPayCallback();

    /**
     * Special functions are keyed by integer code. getSpecialFunctionCodes maps each code to a
     * string, hasFunctionCode checks one code, and invokeSpecialFunction runs it with free-form
     * arguments.
     */
    Map<Integer, String> getSpecialFunctionCodes();

    boolean hasFunctionCode(int functionCode);

    void invokeSpecialFunction(int functionCode, Object... data);

    void getProductInfo(List<String> productIds, ProductCallback productCallback);

    /**
     * data is a TreeMap, so its keys arrive in sorted order.
     */
    void reportData(String reportType, TreeMap<String, String> data);

    void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback);

    void supportShortterm(ThirdPayCallback callback);

    Map<String, String> getSupportLanguages(Activity context);

    boolean switchLanguage(Activity context, String languageKey);
}
