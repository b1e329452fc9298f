/*
 * Collects fixed values the plugin uses to reach its server and outside SDKs: every endpoint URL,
 * channel names, pay channel codes, and the SMS, WeChat, pay and QQ keys. The JSON constants are
 * parsed with Gson into the bean classes on each getter call, so every call returns a new object.
 * getAppName and getMoveFile choose per-game values: the first by numeric app id, the second by
 * Launcher.mAppName.
 */
package com.lordalia.stvgamesdk.plugin.constant;

import android.content.Context;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.PayAppIdBean;
import com.lordalia.stvgamesdk.plugin.bean.PayWeiChatInfo;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.bean.SmsInfo;
import com.lordalia.stvgamesdk.plugin.bean.WeiChatAppInfo;

import java.util.Map;

/**
 * SDK and game server URLs, channel names, the per-app names and the keys of the outside SDKs
 * (SMS, WeChat, QQ wallet, pay gateway app ids).
 */
public class ApiConstant {

    /**
     * Every URL constant below, including the pay notify URL, is BASE_URL plus a path, so changing
     * it moves all SDK calls at once.
     */
    public static final String BASE_URL = "http://www.gateway.example:8899/sdk";

    /**
     * Channel names are plain string constants that callers compare against; nothing in this class
     * reads them.
     */
    public static final String CHANNEL_LESHI = "leshi";
    public static final String CHANNEL_SHIBOYUN = "shiboyun";
    public static final String CHANNEL_SHIBOYUN_XIAOY = "shiboyun_xiaoy";
    public static final String CHANNEL_YISHITENG = "yishiteng";

    // 初始化
    public static final String URL_DEVICE_INFO = BASE_URL + "/device/upload";
    public static final String URL_INIT_INFO = BASE_URL + "/user/initInfo";
    // 登录
    public static final String URL_MESSAGE_LOGIN = BASE_URL + "/user/messageLogin";
    public static final String URL_UPLOAD_THIRD_USER_INFO = BASE_URL + "/user/uploadThirdUser";
    public static final String URL_LOGOUT = BASE_URL + "/user/logout";
    public static final String URL_GIFT_BAG = BASE_URL + "/user/giftBag";
    public static final String URL_FREEZE_FEEDBACK = BASE_URL + "/user/freezeFeedback";
    public static final String URL_CHECK_ID_SUBMIT = BASE_URL + "/user/checkIdSubmit";
    public static final String URL_SUBMIT_ID_CARD = BASE_URL + "/user/submitIdCard";
    public static final String URL_CUSTOM_LIST = BASE_URL + "/custom/list";
    // 微信扫码登录（广告绑定二维码也用这两个地址）
    public static final String getQrUrl = BASE_URL + "/wx/qrCode";
    public static final String getWXLoginUrl = BASE_URL + "/wx/checkLogin";
    // 手机微信登录
    public static final String URL_WX_APP_LOGIN = BASE_URL + "/wx/appLogin";
    // 账号同步
    public static final String URL_SYNC_QR_CODE = BASE_URL + "/sync/qrCode";
    public static final String URL_SYNC_QR_INFO = BASE_URL + "/sync/info";
    public static final String URL_SYNC_UPLOAD = BASE_URL + "/sync/upload";
    public static final String URL_SYNC_RESULT = BASE_URL + "/sync/result";
    // 短信验证码
    public static final String URL_PHONE_CODE = BASE_URL + "/sms/phoneCode";
    public static final String URL_CHECK_SMS_CODE = BASE_URL + "/sms/checkCode";
    // 小y账号
    public static final String URL_XY_ACCOUNT = BASE_URL + "/xy/account";
    public static final String URL_XY_FAST_LOGIN = BASE_URL + "/xy/fastLogin";
    public static final String URL_UPDATE_PWD = BASE_URL + "/xy/updatePwd";
    public static final String URL_SET_PWD_BY_CODE = BASE_URL + "/xy/setPwdByCode";
    public static final String URL_PHONE_BIND = BASE_URL + "/xy/phoneBind";
    // 用户中心
    public static final String URL_UC_USER_INFO = BASE_URL + "/uc/userInfo";
    public static final String URL_UC_UPDATE_USER_INFO = BASE_URL + "/uc/updateUserInfo";
    public static final String URL_UC_ICON_LIST = BASE_URL + "/uc/iconList";
    public static final String URL_UC_RED_POINT = BASE_URL + "/uc/redPoint";
    public static final String URL_UC_QUESTION_LIST = BASE_URL + "/uc/questionList";
    public static final String URL_UC_MESSAGE_LIST = BASE_URL + "/uc/messageList";
    // 钱包、订单、优惠券
    public static final String URL_WALLET_INFO = BASE_URL + "/wallet/info";
    public static final String URL_WALLET_CONSUME = BASE_URL + "/wallet/consume";
    public static final String URL_PAY_LIMIT = BASE_URL + "/wallet/payLimit";
    public static final String URL_ORDER = BASE_URL + "/order/create";
    public static final String URL_ORDER_STATUS = BASE_URL + "/order/status";
    public static final String URL_DISCOUNT_INFO = BASE_URL + "/coupon/discount";
    public static final String URL_COUPON_MALL = BASE_URL + "/coupon/mall";
    public static final String URL_COUPON_MINE = BASE_URL + "/coupon/mine";
    public static final String URL_COUPON_RECEIVE = BASE_URL + "/coupon/receive";
    public static final String URL_COUPON_MALL_TIP = BASE_URL + "/coupon/mallTip";

    /**
     * PAY_CALLBACK_URL is private and reaches callers only as the callbackUrl inside PAY_APP_ID,
     * because it is concatenated into that JSON when the class initializes.
     */
    private static final String PAY_CALLBACK_URL = BASE_URL + "/pay/notify";
    /** Pay gateway channel of WeChat app pay and of QQ wallet app pay (Alipay app pay is "41"). */
    private static final String PAY_CHANNEL_WX_APP = "40";
    private static final String PAY_CHANNEL_QQ_APP = "42";

    /**
     * The JSON keys must match SmsInfo's field names (appKey, appSecret) for Gson to fill them. A
     * renamed field would simply stay null.
     */
    private static final String SMS_INFO = "{\"appKey\":\"YOUR_SMS_APP_KEY\",\"appSecret\":\"YOUR_SMS_APP_SECRET\"}";
    /**
     * The key partner_id matches PayWeiChatInfo's underscored field name. Renaming either side
     * leaves getPartner_id returning null.
     */
    private static final String PAY_WEICHAT_INFO = "{\"wxAppId\":\"YOUR_WX_APP_ID\",\"partner_id\":\"YOUR_WX_PARTNER_ID\",\"appKey\":\"YOUR_WX_API_KEY\"}";
    private static final String PAY_APP_ID = "{\"appId\":\"YOUR_PAY_APP_ID\",\"callbackUrl\":\"" + PAY_CALLBACK_URL + "\"}";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * The game's name on the server, by app id; an unknown app goes by its package name.
     */
    public static String getAppName(Context context, int appId) {
        // For example, appId 1007 gives "HLSG" and 1024 gives "CJHWY". Any other id, such as 5,
        // falls back to the context's package name, so context must not be null in that case.
        switch (appId) {
            case 1007:
                return "HLSG";
            case 1024:
                return "CJHWY";
            default:
                return context.getPackageName();
        }
    }

    /**
     * Each call parses SMS_INFO again and returns a new SmsInfo.
     */
    public static SmsInfo getSmsInfo(Context context) {
        return new Gson().fromJson(SMS_INFO, SmsInfo.class);
    }

    /**
     * Each call parses PAY_APP_ID again, so the returned bean always carries PAY_CALLBACK_URL as
     * its callbackUrl.
     */
    public static PayAppIdBean getPayAppid(int appId) {
        return new Gson().fromJson(PAY_APP_ID, PayAppIdBean.class);
    }

    /**
     * Wraps WX_APP_ID in a new WeiChatAppInfo on each call.
     */
    public static WeiChatAppInfo getWeiChatAppId(Context context) {
        return new WeiChatAppInfo(WX_APP_ID);
    }

    /**
     * Parses PAY_WEICHAT_INFO into a new PayWeiChatInfo on each call.
     */
    public static PayWeiChatInfo getPayWeiChatInfo(Context context) {
        return new Gson().fromJson(PAY_WEICHAT_INFO, PayWeiChatInfo.class);
    }

    public static String getQQAppId(Context context) {
        return QQ_APP_ID;
    }

    /**
     * Puts the pay channel of WeChat app pay.
     */
    public static void setPayChannel(Map<String, String> params) {
        // put overwrites any payChannel already in params. The map must accept puts, or an
        // UnsupportedOperationException is thrown.
        params.put("payChannel", PAY_CHANNEL_WX_APP);
    }

    /**
     * Returns the QQ wallet app pay channel code for callers to put in their own parameters.
     */
    public static String getQQPayChannel() {
        return PAY_CHANNEL_QQ_APP;
    }

    /**
     * The game's hand-coordinate files (raw resources named after the app), or null when the
     * game has none.
     */
    public static PluginMessage.MoveFile getMoveFile() {
        // A null Launcher.mAppName becomes "", which matches no case and ends in null. Names are
        // lowercased first, so "HLSG" matches "hlsg".
        String appName = Launcher.mAppName == null ? "" : Launcher.mAppName.toLowerCase();
        // Only the part before the first dot is kept; for example "zcry.tv" becomes "zcry". A name
        // with no dot is used whole.
        if (appName.contains(".")) {
            appName = appName.substring(0, appName.indexOf("."));
        }
        switch (appName) {
            case "hlsg":
                return new PluginMessage.MoveFile(R.raw.hlsg_forcemove, R.raw.hlsg_shotcutinfo);
            case "hlw":
                return new PluginMessage.MoveFile(R.raw.hlw_forcemove, R.raw.hlw_shotcutinfo);
            case "zcry":
                // zcry alone passes four resources: filter points and a page pool besides the
                // force-move and shortcut files.
                return new PluginMessage.MoveFile(R.raw.zcry_forcemove, R.raw.zcry_shotcutinfo, R.raw.zcry_filterpoint, R.raw.zcry_pagepool);
            default:
                return null;
        }
    }
}
