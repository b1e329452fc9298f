package com.lordalia.stvgamesdk.plugin.net;

import android.content.Context;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.CustomListInfo;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.PayLimit;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.bean.ReceiveStatus;
import com.lordalia.stvgamesdk.plugin.bean.SyncInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCIcon;
import com.lordalia.stvgamesdk.plugin.bean.UCQuestion;
import com.lordalia.stvgamesdk.plugin.bean.UCRedPoint;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.bean.WalletDetail;
import com.lordalia.stvgamesdk.plugin.bean.XYFastAccount;
import com.lordalia.stvgamesdk.plugin.bean.YRecharge;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.windows.UserMessageDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The SDK and game server. Each call sends its parameters with the ApiContext headers. An
 * ApiCallback gets the answer as text or, for a bean type, parsed with Gson; a JsonCallback parses
 * the {status, code, message, data} envelope itself.
 */
public class Api {

    private static final String TAG = "Api";
    private static final Gson GSON = new Gson();

    public interface ApiCallback<T> {
        void onError(Exception e);

        void onResponse(T response);
    }

    // ---------------------------------------------------------------- init and login

    /**
     * Uploads this device's identity before the init info is asked for.
     */
    public static void loadInitInfo(Context context, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mac", getDeviceID(context));
        params.put("deviceId", Encrypt.encryptToMD5(Utils.getDeviceID(context)));
        params.put("appName", Launcher.mAppName);
        post(context, ApiConstant.URL_DEVICE_INFO, params, stringCallback(callback));
    }

    /**
     * The device's init info, with the saved account's login when it may log in automatically.
     */
    public static void initInfo(Context context, ApiCallback<InitInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mac", getDeviceID(context));
        params.put("userName", InitInfo.getUserName(context));
        params.put("appName", Launcher.mAppName);
        post(context, ApiConstant.URL_INIT_INFO, params, beanCallback(InitInfo.class, callback));
    }

    public static void messageLogin(String phone, String code, String appName, String uuidInt, ApiCallback<BindResultInfo_SMS> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("appName", appName);
        params.put("uuidInt", uuidInt);
        post(context(), ApiConstant.URL_MESSAGE_LOGIN, params, beanCallback(BindResultInfo_SMS.class, callback));
    }

    /**
     * The WeChat login QR code of this device (URL-encoded in qrCodeUrl).
     */
    public static void getQrUrl(ApiCallback<String> callback) {
        get(ApiConstant.getQrUrl, deviceParams(), stringCallback(callback));
    }

    /**
     * Whether the WeChat QR code of this device was scanned: flag "0" with the login.
     */
    public static void checkWeiChatLogin(ApiCallback<InitInfo> callback) {
        get(ApiConstant.getWXLoginUrl, deviceParams(), beanCallback(InitInfo.class, callback));
    }

    /**
     * Trades the code of WeChat's authorisation (WeChat app login on a phone) for the login.
     */
    public static void weiChatLogin(String code, String appName, ApiCallback<InitInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("appName", appName);
        post(context(), ApiConstant.URL_WX_APP_LOGIN, params, beanCallback(InitInfo.class, callback));
    }

    public static void logout(Context context, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", InitInfo.getUserName(context));
        params.put("mac", getDeviceID(context));
        post(context, ApiConstant.URL_LOGOUT, params, stringCallback(callback));
    }

    public static void giftBag(String userName, String appId, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("appId", appId);
        post(context(), ApiConstant.URL_GIFT_BAG, params, stringCallback(callback));
    }

    public static void freezeFeedback(String userName, String content, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("content", content);
        post(context(), ApiConstant.URL_FREEZE_FEEDBACK, params, stringCallback(callback));
    }

    public static void checkUserIDSubmit(String userName, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        post(context(), ApiConstant.URL_CHECK_ID_SUBMIT, params, stringCallback(callback));
    }

    public static void getUserIdCard(String userTk, String userName, String realName, String idCard, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userTk", userTk);
        params.put("userName", userName);
        params.put("realName", realName);
        params.put("idCard", idCard);
        post(context(), ApiConstant.URL_SUBMIT_ID_CARD, params, stringCallback(callback));
    }

    public static void customList(String appId, ApiCallback<CustomListInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        post(context(), ApiConstant.URL_CUSTOM_LIST, params, beanCallback(CustomListInfo.class, callback));
    }

    // ---------------------------------------------------------------- account sync (TV <-> phone)

    /**
     * Registers the TV's encrypted account for syncing; the answer holds the event id and the URL
     * the phone scans.
     */
    public static void getSyncQRCode(String content, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        post(context(), ApiConstant.URL_SYNC_QR_CODE, params, stringCallback(callback));
    }

    public static void getQRByEventId(String eventId, ApiCallback<SyncInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        post(context(), ApiConstant.URL_SYNC_QR_INFO, params, beanCallback(SyncInfo.class, callback));
    }

    public static void syncUpload(String eventId, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        post(context(), ApiConstant.URL_SYNC_UPLOAD, params, stringCallback(callback));
    }

    public static void querySyncResult(String eventId, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", eventId);
        post(context(), ApiConstant.URL_SYNC_RESULT, params, stringCallback(callback));
    }

    /**
     * The device id the server knows this device by: the MD5 of its Wi-Fi MAC address.
     */
    public static String getDeviceID(Context context) {
        return Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(context));
    }

    // ---------------------------------------------------------------- phone codes and XY accounts

    public static void getPhoneCode(String appName, String phone, String actionType, ApiCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("phone", phone);
        params.put("actionType", actionType);
        post(context(), ApiConstant.URL_PHONE_CODE, params, stringCallback(callback));
    }

    public static void checkSmsCode(String phone, String appName, String code, JsonCallback<BaseResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("appName", appName);
        params.put("code", code);
        post(context(), ApiConstant.URL_CHECK_SMS_CODE, params, callback);
    }

    /**
     * The XY account of this device, made on first request; alreadyLogin "1" once it has a
     * password.
     */
    public static void getXYAccount(String appName, String deviceId, String mac, ApiCallback<XYFastAccount> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("deviceId", deviceId);
        params.put("mac", mac);
        post(context(), ApiConstant.URL_XY_ACCOUNT, params, beanCallback(XYFastAccount.class, callback));
    }

    /**
     * Logs in to an XY account with the MD5 of its password; the first login sets the password.
     */
    public static void xyFastLogin(String appName, String deviceId, String mac, String account, String pwd, ApiCallback<BindResultInfo_SMS> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("deviceId", deviceId);
        params.put("mac", mac);
        params.put("account", account);
        params.put("pwd", pwd);
        post(context(), ApiConstant.URL_XY_FAST_LOGIN, params, beanCallback(BindResultInfo_SMS.class, callback));
    }

    public static void updatePWDByXYAccount(String xyName, String oldPwd, String newPwd, JsonCallback<RePWDResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("xyName", xyName);
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        post(context(), ApiConstant.URL_UPDATE_PWD, params, callback);
    }

    public static void setNewPWDByCode(String xyName, String phone, String newPwd, String appName, String code, JsonCallback<RePWDResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("xyName", xyName);
        params.put("phone", phone);
        params.put("newPwd", newPwd);
        params.put("appName", appName);
        params.put("code", code);
        post(context(), ApiConstant.URL_SET_PWD_BY_CODE, params, callback);
    }

    public static void phoneBind(String xyName, String appName, String phone, String code, String lastPhone, String lastCode, JsonCallback<BaseResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("xyName", xyName);
        params.put("appName", appName);
        params.put("phone", phone);
        params.put("code", code);
        params.put("lastPhone", lastPhone);
        params.put("lastCode", lastCode);
        post(context(), ApiConstant.URL_PHONE_BIND, params, callback);
    }

    // ---------------------------------------------------------------- user center (token userTk)

    public static void ucGetUserInfo(Context context, JsonCallback<UCUserInfo> callback) {
        post(context, ApiConstant.URL_UC_USER_INFO, tokenParams(context), callback);
    }

    /**
     * Changes the nick name or the avatar; an empty value leaves that one as it is.
     */
    public static void ucUpdateUserInfo(Context context, String nickName, String iconCode, JsonCallback<String> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("nickName", nickName);
        params.put("iconCode", iconCode);
        post(context, ApiConstant.URL_UC_UPDATE_USER_INFO, params, callback);
    }

    public static void ucGetIconList(Context context, JsonCallback<List<UCIcon>> callback) {
        post(context, ApiConstant.URL_UC_ICON_LIST, tokenParams(context), callback);
    }

    public static void getRedPoint(Context context, JsonCallback<List<UCRedPoint>> callback) {
        post(context, ApiConstant.URL_UC_RED_POINT, tokenParams(context), callback);
    }

    public static void getQuestionList(Context context, JsonCallback<List<UCQuestion>> callback) {
        post(context, ApiConstant.URL_UC_QUESTION_LIST, tokenParams(context), callback);
    }

    public static void getMessageList(Context context, JsonCallback<List<UserMessageDialog.MessageItem>> callback) {
        post(context, ApiConstant.URL_UC_MESSAGE_LIST, tokenParams(context), callback);
    }

    public static void getWalletInfo(Context context, JsonCallback<List<YRecharge>> callback) {
        post(context, ApiConstant.URL_WALLET_INFO, tokenParams(context), callback);
    }

    public static void getUserConsume(Context context, int page, int pageSize, JsonCallback<List<WalletDetail>> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        post(context, ApiConstant.URL_WALLET_CONSUME, params, callback);
    }

    public static void payLimitQuery(Context context, String channel, double price, int appId, JsonCallback<PayLimit> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("channel", channel);
        params.put("price", String.valueOf(price));
        params.put("appId", String.valueOf(appId));
        post(context, ApiConstant.URL_PAY_LIMIT, params, callback);
    }

    /**
     * Orders Y coins.
     */
    public static void order(Context context, String goodsCode, String count, JsonCallback<OrderInfo> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("goodsCode", goodsCode);
        params.put("count", count);
        post(context, ApiConstant.URL_ORDER, params, callback);
    }

    /**
     * Orders a mall item with the given pay way and goods type (coupons: "R_COIN", "R").
     */
    public static void order(Context context, String goodsCode, String count, String payWay, String goodsType, JsonCallback<OrderInfo> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("goodsCode", goodsCode);
        params.put("count", count);
        params.put("payWay", payWay);
        params.put("goodsType", goodsType);
        post(context, ApiConstant.URL_ORDER, params, callback);
    }

    public static void orderCallback(Context context, String orderNo, JsonCallback<CheckOrderStatus> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("orderNo", orderNo);
        post(context, ApiConstant.URL_ORDER_STATUS, params, callback);
    }

    public static void getDiscountInfo(Context context, String channel, String appId, String gameId, String totalFee, String type, JsonCallback<DiscountInfos> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("channel", channel);
        params.put("appId", appId);
        params.put("gameId", gameId);
        params.put("totalFee", totalFee);
        params.put("type", type);
        post(context, ApiConstant.URL_DISCOUNT_INFO, params, callback);
    }

    public static void getCouponBeanList(Context context, String channel, String appId, int page, int pageSize, JsonCallback<List<CouponBean>> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("channel", channel);
        params.put("appId", appId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        post(context, ApiConstant.URL_COUPON_MALL, params, callback);
    }

    public static void getMineCouponLists(Context context, int page, int pageSize, JsonCallback<List<MineCoupon>> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        post(context, ApiConstant.URL_COUPON_MINE, params, callback);
    }

    /**
     * Receives a free coupon.
     */
    public static void fresPay(Context context, String channel, String appId, String couponCode, JsonCallback<ReceiveStatus> callback) {
        Map<String, String> params = tokenParams(context);
        params.put("channel", channel);
        params.put("appId", appId);
        params.put("couponCode", couponCode);
        post(context, ApiConstant.URL_COUPON_RECEIVE, params, callback);
    }

    public static void getCouponMallTip(Context context, JsonCallback<CouponMallTip> callback) {
        post(context, ApiConstant.URL_COUPON_MALL_TIP, tokenParams(context), callback);
    }

    // ---------------------------------------------------------------- transport

    private static Context context() {
        return Launcher.activity;
    }

    private static Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<>();
        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        params.put("vMacNum", String.valueOf(initInfo.getVMacNum()));
        params.put("uuidInt", String.valueOf(initInfo.getUuidInt()));
        return params;
    }

    private static Map<String, String> tokenParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("userTk", InitInfo.getUserTk(context));
        return params;
    }

    private static void post(Context context, String url, Map<String, String> params, Callback<?> callback) {
        LOG.i(TAG, url + " " + params);
        OkHttpUtils.post().url(url).headers(ApiContext.getInstance(context).getHeaders()).params(params).build().execute(callback);
    }

    private static void get(String url, Map<String, String> params, Callback<?> callback) {
        LOG.i(TAG, url + " " + params);
        OkHttpUtils.get().url(url).headers(ApiContext.getInstance(context()).getHeaders()).params(params).build().execute(callback);
    }

    private static StringCallback stringCallback(final ApiCallback<String> callback) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response);
            }
        };
    }

    /**
     * Parses the answer into the bean type; an answer that is empty or not that bean is an error.
     */
    private static <T> StringCallback beanCallback(final Class<T> type, final ApiCallback<T> callback) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                T bean;
                try {
                    bean = GSON.fromJson(response, type);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                if (bean == null) {
                    callback.onError(new IOException("empty answer"));
                    return;
                }
                callback.onResponse(bean);
            }
        };
    }
}
