/*
 * Forwards the game's requests to the launched plugin along three paths. Lifecycle and WeChat
 * calls go straight to SDKCore.pluginInterface and do nothing before a launch. Login, logout,
 * scene and pay requests are posted as {name, data} pairs on SDKCore's Observable, whatever the
 * launch state. Role data is handed as JSON to a static method of a class looked up through the
 * plugin's class loader.
 */
package com.lordalia.ysdk.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.model.GameAccount;
import com.lordalia.ysdk.utils.LOG;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the game's requests to the launched plugin: lifecycle and WeChat answers as direct
 * PluginInterface calls; login, logout/exit, scene changes and payments as named events on the
 * SDKCore event Observable; the role data through the plugin's GameAccount.
 */
public class SdkHelper {

    private static final String TAG = "SdkHelper";
    private static final String EVENT_USER_LOGIN = "userLogin";
    private static final String EVENT_USER_LOGOUT_BY_SDK = "UserLogoutBySdkEvent";
    private static final String EVENT_SCENE_CHANGE = "OnSceneChangeEvent";
    private static final String EVENT_STV_PAY = "StvPayEvent";
    private static final String PLUGIN_GAME_ACCOUNT = "com.lordalia.stvgamesdk.plugin.bean.GameAccount";

    /**
     * Observers receive a two-element String array. java.util.Observable runs them on the calling
     * thread, and an event posted while no observer is registered reaches nobody.
     */
    private static void postEvent(String name, String data) {
        LOG.i(TAG, "event " + name + " " + data);
        SDKCore.getEventObservable().notifyObservers(new String[]{name, data});
    }

    public static void doLogin() {
        postEvent(EVENT_USER_LOGIN, "");
    }

    public static void userLogoutBySdk() {
        postEvent(EVENT_USER_LOGOUT_BY_SDK, "");
    }

    /**
     * The plugin reads the scene name (or a touch-event JSON text) as a JSON string.
     */
    public static void onSceneChange(String sceneName) {
        // Gson turns a plain string into a quoted JSON string: menu becomes "menu" with its
        // quotes, while a null name becomes the bare text null.
        postEvent(EVENT_SCENE_CHANGE, new Gson().toJson(sceneName));
    }

    /**
     * @param totalFee the amount in yuan, e.g. "6.0"
     */
    public static void xiaoyPay(String orderId, String goodsId, String totalFee, String notifyUrl,
                                String body, String attach) {
        try {
            // A non-numeric totalFee throws NumberFormatException and a null one throws
            // NullPointerException, and neither is caught here. For example, "6.0" gives 6.0 for
            // both totalFee and cashFee, with discountFee 0.
            double fee = Double.parseDouble(totalFee);
            JSONObject info = new JSONObject();
            info.put("orderId", orderId);
            info.put("goodsId", goodsId);
            info.put("totalFee", fee);
            info.put("cashFee", fee);
            info.put("discountFee", 0);
            info.put("notifyUrl", notifyUrl);
            info.put("body", body);
            info.put("detail", body);
            // org.json drops keys whose value is null, so a null attach, body or notifyUrl is left
            // out of the event JSON.
            info.put("attach", attach);
            postEvent(EVENT_STV_PAY, info.toString());
        } catch (JSONException e) {
            LOG.i(TAG, "xiaoyPay: " + e);
        }
    }

    /**
     * Stores the role data in the plugin (GameAccount.saveAccountInfo, loaded through the
     * plugin's class loader).
     */
    public static void setGameAccount(GameAccount gameAccount) {
        // Before a launch there is no plugin class loader to reach, so the data is dropped with a
        // log line.
        if (SDKCore.pluginInterface == null) {
            LOG.i(TAG, "setGameAccount: plugin not launched");
            return;
        }
        String json = new Gson().toJson(gameAccount);
        try {
            // Resolves the class through the loader of the plugin's entry object. The method must
            // be static with one String parameter, and any lookup or call failure is only logged.
            Class<?> account = SDKCore.pluginInterface.getClass().getClassLoader().loadClass(PLUGIN_GAME_ACCOUNT);
            account.getMethod("saveAccountInfo", String.class).invoke(null, json);
            LOG.i(TAG, "setGameAccount " + json);
        } catch (Exception e) {
            LOG.i(TAG, "setGameAccount: " + e);
        }
    }

    /**
     * Each forwarder below is a no-op while pluginInterface is null.
     */
    public static void requsetWxLoginInfo(Activity activity, BaseResp resp) {
        if (SDKCore.pluginInterface != null) {
            SDKCore.pluginInterface.requsetWxLoginInfo(activity, resp);
        }
    }

    public static void onResume(Context context) {
        if (SDKCore.pluginInterface != null) {
            SDKCore.pluginInterface.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (SDKCore.pluginInterface != null) {
            SDKCore.pluginInterface.onPause(context);
        }
    }

    public static void onStart(Context context) {
        if (SDKCore.pluginInterface != null) {
            SDKCore.pluginInterface.onStart(context);
        }
    }

    public static void onStop(Context context) {
        if (SDKCore.pluginInterface != null) {
            SDKCore.pluginInterface.onStop(context);
        }
    }

    public static void onDestroy(Context context) {
        if (SDKCore.pluginInterface != null) {
            SDKCore.pluginInterface.onDestroy(context);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SDKCore.pluginInterface != null) {
            SDKCore.pluginInterface.onActivityResult(requestCode, resultCode, data);
        }
    }
}
