/*
 * Base class of a channel adapter. Static state is shared by every instance: the build info set by
 * the last constructor, the init config and the verified login. accessPost is the single path to
 * the access server: it adds the channel, product and device fields and turns the answer into ok
 * or fail. requestInitConfig, validateSid and saveCallbackInfo are built on it and store their
 * results before calling back. Subclasses override the no-op hooks and the has* flags. An instance
 * must be built before accessPost or getChannelInfo run, since both dereference the static
 * buildPackageInfo.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The base of a channel: its state and callbacks, the calls to the channel access server (init
 * config, login check, order save) and a no-op default for every channel function a channel
 * does not have.
 */
public abstract class AbstractChannelInterfaceImpl {
    /**
     * Version that getSdkVersion returns.
     */
    private static final String SDK_VERSION = "1.0.0";

    /**
     * The verified login, null until the access server confirmed one.
     */
    public static UserLoginResponse userLoginResponse;
    /**
     * The access server's init config answer (JSON; its "value" is the config as JSON).
     */
    public static String initConfigResponse;
    /**
     * The init config values by name.
     */
    public static Map<String, String> parms;
    /**
     * Static, so constructing another channel replaces the build info for all instances.
     */
    public static BuildPackageInfo buildPackageInfo;

    protected InitCallback initCallback;
    LoginCallback loginCallback;
    PayCallback payCallback;
    /**
     * Written fully qualified because this package has its own LoginCallback type (the field
     * above). The two are different types with the same simple name.
     */
    protected com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback2;
    /**
     * How far the latest login call got, and the name of its last step.
     */
    int loginPhase;
    String classField = "";
    long lastLoginTime;
    Context currentContext;
    final ActivityStack manager = new ActivityStack();
    final Handler commonHandler = new Handler(Looper.getMainLooper());
    /**
     * Both flags are volatile, so a write on one thread is seen by others without a lock.
     */
    volatile boolean serverPayCallbackFlag;
    volatile boolean init;
    /**
     * The channel account of the latest channel login, sent to the access server for checking.
     */
    protected String channelUid;
    protected String sessionId;
    protected String extendInfo;
    private ServerPayCallback serverPayCallback;

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        AbstractChannelInterfaceImpl.buildPackageInfo = buildPackageInfo;
    }

    /**
     * Counts up and records the step name. No method of this class resets loginPhase.
     */
    void increaseLoginPhase(String phase) {
        loginPhase++;
        classField = phase;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * The activities the channel was created in; a destroyed one stops being the current context.
     */
    final class ActivityStack {
        /**
         * contains() keeps an activity from being listed twice.
         */
        private final List<Activity> activities = new ArrayList<Activity>();

        synchronized void addActivity(Activity activity) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        /**
         * When the removed activity was the current context, the last remaining one takes its
         * place, or null if none remain. For example, with A and B added and B current, removing B
         * makes A current, and removing A then makes it null.
         */
        synchronized void removeActivity(Activity activity) {
            activities.remove(activity);
            if (currentContext == activity) {
                currentContext = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            }
        }
    }

    /**
     * The access server's answer to one call: status 1 with the JSON body, or the failure message.
     */
    interface AccessAnswer {
        void ok(JSONObject body);

        void fail(String msg);
    }

    /**
     * Posts to the channel access server, adding the channel and device fields.
     */
    void accessPost(Context context, final String path, Map<String, String> params, final AccessAnswer answer) {
        // Adds these fields to the caller's map, changing it. Callers here each pass a fresh
        // HashMap.
        params.put("channelId", String.valueOf(buildPackageInfo.getChannelInfo().getId()));
        params.put("channel", buildPackageInfo.getChannelInfo().getChannel());
        params.put("productId", String.valueOf(buildPackageInfo.getProductId()));
        params.put("udid", AccessHttpService.getIMEI());
        new HttpTask(context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                JSONObject body = null;
                // Only HttpTask status 1 is parsed. When the body is not JSON, the error is logged
                // and body stays null, so the caller gets "network problem! status=1".
                if (status == 1) {
                    try {
                        body = JSON.parseObject(msg);
                    } catch (Exception e) {
                        LogUtil.e(path + " answer is not JSON: " + msg, e);
                    }
                }
                // Both the transport and the body must report 1. fastjson's getIntValue gives 0
                // for a missing "status", so an answer without one fails with the body's "msg",
                // which can be null.
                if (body != null && body.getIntValue("status") == 1) {
                    answer.ok(body);
                } else {
                    answer.fail(body != null ? body.getString("msg") : "network problem! status=" + status);
                }
            }
        }).setPost(true).setParams(params).setUrl(buildPackageInfo.getAccessOpenApiUrl() + path)
                .setShowProgressDialog(false).execute();
    }

    /**
     * Fetches the init config and keeps it in {@link #initConfigResponse} and {@link #parms}.
     */
    void requestInitConfig(Context context, final AccessAnswer answer) {
        accessPost(context, AccessHttpService.INIT_CONFIG_PATH, new HashMap<String, String>(), new AccessAnswer() {
            @Override
            public void ok(JSONObject body) {
                // Each value under "value" is turned into text with String.valueOf. For example,
                // {"a":1,"b":true} gives a="1" and b="true", and a nested object becomes its JSON
                // text. Without a "value", parms becomes an empty map, not null. Both fields are
                // set before answer.ok runs, so the caller already sees them. A failure leaves the
                // earlier values in place.
                initConfigResponse = body.toJSONString();
                Map<String, String> values = new HashMap<String, String>();
                String value = body.getString("value");
                if (value != null) {
                    for (Map.Entry<String, Object> e : JSON.parseObject(value).entrySet()) {
                        values.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                parms = values;
                answer.ok(body);
            }

            @Override
            public void fail(String msg) {
                answer.fail(msg);
            }
        });
    }

    /**
     * Checks the latest channel login (channelUid, sessionId, extendInfo) with the access server,
     * which answers the game's user for it.
     */
    protected void validateSid(Context context, final ILoginResponse response) {
        // Sends whatever channelUid, sessionId and extendInfo hold at call time, so the channel
        // login must set them first.
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelUid", channelUid);
        params.put("sessionId", sessionId);
        params.put("extendInfo", extendInfo);
        accessPost(context, AccessHttpService.VALIDATE_SID_PATH, params, new AccessAnswer() {
            @Override
            public void ok(JSONObject body) {
                // Stored statically before success is called, so the callback and a later
                // saveCallbackInfo see the uid. A failed check leaves any earlier login in place.
                userLoginResponse = body.getObject("value", UserLoginResponse.class);
                response.success(userLoginResponse);
            }

            @Override
            public void fail(String msg) {
                response.fail(msg);
            }
        });
    }

    /**
     * Saves an order (its id is callbackInfo) with the access server, then goes on with
     * {@link #onSaveCallbackInfoSuccess}; a refusal fails the payment.
     */
    protected void saveCallbackInfo(final Context context, final String callbackInfo, final PayParams payParams) {
        Map<String, String> params = new HashMap<String, String>();
        // The order id sent is the callbackInfo argument, while the "callbackInfo" field carries
        // payParams' own value; the two can differ. The uid is empty when no login has been
        // verified.
        params.put("orderId", callbackInfo);
        params.put("uid", userLoginResponse == null ? "" : String.valueOf(userLoginResponse.getUid()));
        params.put("itemName", payParams.getItemName());
        params.put("amount", String.valueOf(payParams.getAmount()));
        params.put("callbackInfo", payParams.getCallbackInfo());
        accessPost(context, AccessHttpService.SAVE_CALLBACK_INFO_PATH, params, new AccessAnswer() {
            @Override
            public void ok(JSONObject body) {
                onSaveCallbackInfoSuccess(context, callbackInfo, payParams);
            }

            @Override
            public void fail(String msg) {
                // With no payCallback set, a refused order is dropped without notice.
                if (payCallback != null) {
                    payCallback.onFail(msg);
                }
            }
        });
    }

    /**
     * Does nothing by default. A subclass must override it to go on to the actual payment after
     * the order is saved.
     */
    protected void onSaveCallbackInfoSuccess(Context context, String callbackInfo, PayParams payParams) {
    }

    /**
     * Starts the channel; a channel without its own SDK is ready at once.
     */
    public void applicationInit(Context context) {
        // Reports success with an empty string straight away and leaves the init flag as it is.
        if (initCallback != null) {
            initCallback.onInitSuccess("");
        }
    }

    public void applicationDestroy(Context context) {
    }

    /**
     * Ignores the maintenance callback and delegates to the two-argument login.
     */
    public void login(Context context, Object param, OnMaintenanceCallback onMaintenanceCallback) {
        login(context, param);
    }

    public void login(Context context, Object param) {
    }

    public void logout(Context context, Object param) {
    }

    public void exit(Context context, Object param, ExitCallback exitCallback) {
    }

    public void exit() {
    }

    public void accountManage(Context context, Object customParam) {
    }

    /**
     * false to match the no-op accountManage. A channel that overrides one should override both.
     */
    public boolean hasAccountManage() {
        return false;
    }

    public void community(Context context, Object customParam) {
    }

    public boolean hasCommunity() {
        return false;
    }

    public void customerService(Context context) {
    }

    public boolean hasCustomerService() {
        return false;
    }

    public void switchAccount(Context context) {
    }

    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
    }

    public void pay(Context context, String propName, int amount, String callbackInfo) {
    }

    public void pay(Context context, String uuid, String propName, int amount, String callbackInfo) {
    }

    public ServerPayCallback getServerPayCallback() {
        return serverPayCallback;
    }

    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        this.serverPayCallback = serverPayCallback;
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Any context becomes current, but only an Activity is tracked. The fallback in removeActivity
     * therefore only ever picks an Activity.
     */
    public void setCurrentContext(Context context) {
        currentContext = context;
        if (context instanceof Activity) {
            manager.addActivity((Activity) context);
        }
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void onCreate(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    /**
     * Takes the game's role data.
     */
    public void setUserExtData(Context context, Map<String, String> userExtData) {
        // Subclasses override setUserExtData0. The default only logs the map.
        setUserExtData0(context, userExtData);
    }

    protected void setUserExtData0(Context context, Map<String, String> userExtData) {
        LogUtil.d("userExtData " + userExtData);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }

    /**
     * Returns false, meaning the channel does not consume the event.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public ChannelInfo getChannelInfo() {
        return buildPackageInfo.getChannelInfo();
    }

    public ServerInfos getServerList(Context context, String type) {
        return null;
    }

    public void getServerList(Context context, String type, GetServerListCallback callback) {
    }

    public boolean selectServer(Context context, String serverId) {
        return false;
    }

    public void selectServer(Context context, String serverId, SelectServerCallback selectServerCallback) {
    }

    public int getBalance() {
        return 0;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * @return the application meta-data value for the key, or null
     */
    public String getMetaDataConfig(Context context, String key) {
        // Non-string meta-data is turned into text; for example, an integer 123 becomes "123". The
        // result is null when the app has no meta-data bundle, when the key is missing, or when
        // the package is not found.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setBindPhoneCallback(BindPhoneCallback callback) {
    }

    /**
     * A new empty map on each call, so hasFunctionCode is false by default. A subclass that
     * overrides this changes both methods.
     */
    public Map<Integer, String> getSpecialFunctionCodes() {
        return new HashMap<Integer, String>();
    }

    public boolean hasFunctionCode(int functionCode) {
        return getSpecialFunctionCodes().containsKey(functionCode);
    }

    /**
     * By default only logs the code and ignores params.
     */
    public void invokeSpecialFunction(int functionCode, Object... params) {
        LogUtil.d("invokeSpecialFunction " + functionCode);
    }

    public void getProductInfo(List<String> productIds, ProductCallback productCallback) {
    }

    public void reportData(String reportType, TreeMap<String, String> data) {
    }

    public void facebookShare(FacebookShareType type, String path, FacebookShareCallback callback) {
    }

    public void supportShortterm(ThirdPayCallback callback) {
    }

    public Map<String, String> getSupportLanguages(Activity context) {
        return new HashMap<String, String>();
    }

    public boolean switchLanguage(Activity context, String languageKey) {
        return false;
    }
}
