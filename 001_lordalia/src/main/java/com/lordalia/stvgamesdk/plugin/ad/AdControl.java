/*
 * Decides when to show promo dialogs and a "play on phone" guide dialog in response to game UI
 * changes and status messages. init fetches the placard list once over HTTP into adResult. Later,
 * onMessage and onSceneChange both pass into sendStatus, which notifies observers and tries to
 * show the placard whose type equals the status string. Scene changes also add play time and the
 * highest "power_layer_" level to preferences, and the stored play time gates the binding ad. A
 * binding ad with a client-made QR code fetches the code, then polls a login check every three
 * seconds while an ad dialog is visible.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.lordalia.analysis.Analysis;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.ad.model.AdItem;
import com.lordalia.stvgamesdk.plugin.ad.model.AdResult;
import com.lordalia.stvgamesdk.plugin.bean.GameStatus;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告内部控制类
 */
public class AdControl {

    /**
     * Set in init; every preference lookup and dialog uses it, so init must run before any other
     * method.
     */
    private Activity m_activity;
    private String m_channelStr;
    private int m_gameId;
    /**
     * Created in init, so it is bound to the looper of the thread that called init. Ad dialog
     * creation and the delayed QR, guide and polling steps are all posted through it.
     */
    public Handler m_stvHandler;
    /**
     * Set by setInitInfo. Values 1 and 2 suppress the binding ad, 3 makes getQRInfo wait for a
     * third-party id, and 0 forces device identifiers in the QR and login-check requests.
     */
    private int m_loginType;
    private String m_vMacNum;
    private String m_uuidInt;
    /**
     * When false, placards whose QR code is generated by the client are never shown, and
     * clickManyTimes counts nothing.
     */
    private boolean m_tvOpt;
    /**
     * Holds the time of the previous init; a stored 0 (never started) is what marks isFirstStart.
     */
    private static final String PRE_KEY_AppStart = "APPSTART";
    private static final String PRE_KEY_LastGuide2Phone = "LASTGUIDE2PHONE";
    /**
     * Set true by setInitInfo and cleared every time a guide dialog is shown, including the pay
     * guide. So a scene change can trigger the guide at most once per setInitInfo call.
     */
    public static final String PRE_KEY_LastGuide2Phone_new = "LastGuide2Phone_new";
    /**
     * Read together with NO_SHOW_TODAY_TIME in showGuide: while this flag is set, the guide stays
     * hidden for roughly 24 hours after the stored time.
     */
    public static final String NO_SHOW_TODAY = "not_show_today";
    public static final String NO_SHOW_TODAY_TIME = "no_show_today_time";

    /**
     * Total play time in milliseconds, summed in onSceneChange from the gaps between successive
     * PRE_KEY_LastSaveRuntime stamps.
     */
    private static final String PRE_KEY_Runtime = "RUNNTIME";
    private static final String PRE_KEY_LastSaveRuntime = "RUNNTIME-LASTSAVE";

    /**
     * Highest level number seen in a "power_layer_<n>" scene name; it only ever grows.
     */
    private static final String PRE_KEY_GameProgress = "GAME_PROGRESS";

    private boolean isFirstStart = false;

    /**
     * Null until the getAd response arrives; showAdDialog gives up while it is null.
     */
    public AdResult adResult;
    private AdDialog adDialog;
    private static final String PRE_KEY_CurrentAccount = "CurrentAccount";
    public static final String PRE_KEY_ThirdId = "ThirdId";
    public static final String PRE_KEY_UseiPhone = "USE_IPHONE";
    /**
     * Receives every status string passed to sendStatus, before any ad dialog is tried.
     */
    private GameViewStatusObservable gameViewStatusObservable = new GameViewStatusObservable(null);

    private String currentUIName;
    /**
     * Reset to zero when the scene name changes to a different non-null value.
     */
    private int currentUIClickTimes = 0;
    /**
     * Built lazily on first use from online config and never rebuilt, so later config changes are
     * not picked up.
     */
    private Guide2PhoneRuleBean guide2PhoneRuleBean;
    /**
     * True from the moment a QR binding ad is shown until any ad dialog is dismissed; getQRInfo
     * uses it to decide whether to wait for a third-party id.
     */
    private boolean isBindingADViewShowing;
    private Guide2PhoneDialog guide2PhoneDialog;

    public void init(Activity act, int gameId, String channelStr, boolean isTVOpt) {
        LOG.i("广告内部初始化", "start");
        m_activity = act;
        m_gameId = gameId;
        m_channelStr = channelStr;
        m_stvHandler = new Handler();
        m_tvOpt = isTVOpt;
        // A stored 0 means no earlier init ever saved a start time, so this launch counts as the
        // first.
        long saveStartTime = PreferenceUitl.getInstance(m_activity).getLong(
                PRE_KEY_AppStart, 0L);
        if (saveStartTime == 0) {
            isFirstStart = true;
        } else {
            isFirstStart = false;
        }
        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_AppStart,
                System.currentTimeMillis());
        // Resetting the last-save stamp here means the first onSceneChange adds only the time
        // since this launch, not the time the app was closed.
        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_LastSaveRuntime,
                System.currentTimeMillis());
        LOG.i("广告内部初始化", "开始调起获取广告的接口");
        getAd();
    }

    public void setInitInfo(int loginType, String vMacNum, String uuidInt) {
        m_loginType = loginType;
        m_vMacNum = vMacNum;
        m_uuidInt = uuidInt;
        PreferenceUitl.getInstance(m_activity).saveBoolean(PRE_KEY_LastGuide2Phone_new, true);
    }

    /**
     * Parses a status message that may arrive as an escaped, quoted JSON string. For example,
     * "{\"gameStatus\":\"PreEnterGame\"}" loses its backslashes and then its outer quotes, leaving
     * {"gameStatus":"PreEnterGame"}. Blank messages and messages with no gameStatus are ignored.
     */
    public void onMessage(String msg) {
        try {
            if (!StringUtils.isEmpty(msg)) {

                // Removes every backslash, not only the escape characters in front of quotes.
                String temp = msg.replaceAll("\\\\", "");
                try {
                    // A lone quote character passes both tests, so substring(1, 0) throws. The
                    // inner catch absorbs this and temp stays unchanged.
                    if (temp.startsWith("\"") && temp.endsWith("\"")) {
                        temp = temp.substring(1, temp.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LOG.i("onMessage msg ", temp);
                GameStatus gameStatus = GsonUtil.parseJsonToBean(temp,
                        GameStatus.class);
                if (gameStatus != null && !TextUtils.isEmpty(gameStatus.getGameStatus())) {
                    sendStatus(gameStatus.getGameStatus());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same status string is both the observer payload and the placard type looked up by
     * showAdDialog.
     */
    public void sendStatus(String status) {
        gameViewStatusObservable.notifyObservers(status);
        showAdDialog(status);
    }

    /**
     * Posts gameId and channel. The request runs asynchronously, so the log at the end marks the
     * dispatch, not the reply. A successful reply replaces adResult. On error adResult keeps its
     * old value, which is null at startup, so no ad dialog can appear.
     */
    private void getAd() {

        Map<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(m_gameId));
        params.put("channel", m_channelStr);
        PostFormBuilder formBuilder = OkHttpUtils.post().url("http://api.game-publisher.example/wshouyou/placardAction_getPlacardDetail");
        formBuilder.params(params).build().execute(
                new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("广告内部初始化",
                                "error：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("广告内部初始化",
                                "广告数据：" + response);
                        AdResult adInfo = GsonUtil.parseJsonToBean(
                                response, AdResult.class);
                        adResult = adInfo;

                    }
                });
        LOG.i("广告内部初始化",
                "调用获取广告接口完成");
    }

    /**
     * Skips blank types and any moment when an ad dialog is already on screen. It then applies the
     * per-type "don't show today" check and posts the rest of the work to the handler.
     */
    private void showAdDialog(final String msgType) {
        if (TextUtils.isEmpty(msgType)) {
            return;
        }
        if (adDialog != null && adDialog.isShowing()) {
            return;
        }
        MyLOG.CC("adResult-->" + adResult + " msgType = " + msgType + " m_loginType=" + m_loginType);
        //判断今天是否已经显示过
        boolean isNoShowAgain = PreferenceUitl.getInstance(m_activity).getBoolean("TODAY_NO_SHOW_AGAIN_" + msgType, false);
        if (isNoShowAgain) {//如果玩家选择今日不再显示，读取时间
            long lastTime = PreferenceUitl.getInstance(m_activity).getLong("LAST_SHOW_DIALOG_TIME_" + msgType, 0);
            if (lastTime != 0) {
                // The check compares calendar-day strings in the default time zone. A suppression
                // set late in the evening therefore ends at midnight, not 24 hours later as in
                // showGuide.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String lastTimeStr = simpleDateFormat.format(new Date(lastTime));
                String nowTimeStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                if (lastTimeStr.equals(nowTimeStr)) {//今日不再显示
                    MyLOG.CC("今日不再显示");
                    return;
                }
            }
        }

        // 设置广告弹窗
        m_stvHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted runnable, so it sees adResult as it is when the
                // runnable runs.
                if (adResult == null) {
                    MyLOG.CC("广告为空");
                    return;
                }
                List<AdItem> adlist = adResult.getPlacards();
                if (adlist == null || adlist.size() == 0) {
                    MyLOG.CC("没有广告");
                    return;
                }

                AdItem adItem = null;

                // The loop does not stop at the first match: if two placards share the type, the
                // later one in the list wins.
                for (int i = 0; i < adlist.size(); i++) {
                    AdItem ad = adlist.get(i);
                    if (!TextUtils.isEmpty(ad.getType()) && msgType.equals(ad.getType())) {
                        adItem = ad;
                    }
                }
                if (adItem == null) {
                    MyLOG.CC("ad is null msgType=" + msgType);
                    return;
                }
                final boolean generateQR;
                // A clientFlag of 1 means the client draws the QR code; such ads go through the
                // TV-only and binding checks below.
                if (adItem.getClientFlag() == 1) {//客户端生成二维码
                    generateQR = true;
                } else {
                    generateQR = false;
                }
                if (generateQR) {//如果需要自己生成二维码，仅在电视端操作时显示
                    if (!m_tvOpt) {
                        MyLOG.CC("phoneOpt or weixin App.isTVOpt=" + m_tvOpt);
                        return;
                    }
                    //如果是绑定的广告，判断是否需要显示
                    if (adItem.getType().equals("PreEnterGame")) {//是绑定广告
                        if (m_loginType == 1 || m_loginType == 2) {//短信登录，不显示
                            MyLOG.CC("sms login m_loginType=" + m_loginType);
                            return;
                        }
                        // Minutes of total play time needed before the binding ad appears. It
                        // defaults to 60 and is overridden by the "adBindingRunTime" online value;
                        // any failure to read or parse that value keeps 60.
                        int adBindingRunnTime = 60;//运行时间的对比
                        try {
                            String urlIp = Analysis.getOnlineConfigParams("adBindingRunTime");
                            adBindingRunnTime = Integer.valueOf(urlIp);
                        } catch (Exception e) {

                        }
                        long m_runntime1 = PreferenceUitl.getInstance(m_activity)
                                .getLong(PRE_KEY_Runtime, 0);
                        // Converts stored milliseconds to minutes. For example, 3,000,000 ms is 50
                        // minutes, which is under the default 60, so the ad is skipped.
                        double my_value = m_runntime1 / 60000d;
                        if (my_value < adBindingRunnTime) {
                            MyLOG.CC("!ad time");
                            return;
                        }
                        // 判断当前账号是否已经绑定
                        String currentThirdAccount = PreferenceUitl.getInstance(m_activity).getString(PRE_KEY_CurrentAccount, "");
                            boolean isBindAccount = isAccountBind(currentThirdAccount);
                            if (isBindAccount) {//账号已经绑定
                                MyLOG.CC("thirdAccount already binding ：" + currentThirdAccount);
                                return;
                            }
                    }

                }
                // The dialog is shown only after its picture loads. The QR fetch follows 100 ms
                // after showing, and only for client-generated QR ads.
                adDialog = new AdDialog(m_activity, adItem.getPicUrl(), generateQR, msgType);

                // Any dismissal clears the binding flag, and that flag is what getQRInfo checks
                // before waiting for a third-party id.
                adDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isBindingADViewShowing = false;
                    }
                });
                adDialog.loadImage(new Runnable() {
                    @Override
                    public void run() {
                        adDialog.show();
                        MyLOG.CC("plugin adDialog show generateQR="+generateQR);
                        UMEvent.onEvent(m_activity, generateQR?"AD_binding_show":"AD_show");
                        if (generateQR) {
                            isBindingADViewShowing=true;
                            m_stvHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getQRInfo();
                                }
                            }, 100);
                        }
                    }
                });
            }
        });

    }

    /**
     * Handles a UI change. It resets the click counter, adds elapsed play time, records level
     * progress, sends the name as a status, and then may show the phone guide. A null name keeps
     * the counter and still stores null as the current name.
     */
    public void onSceneChange(String uiName) {

        if (uiName != null && !uiName.equals(currentUIName)) {
            currentUIClickTimes = 0;
        }
        currentUIName = uiName;

        if (Launcher.getInstance() != null) {
            Launcher.getInstance().checkSyncAccountPage();//页面切换的时候，检测是否需要显示同步账号的广告
        }
        /**************运行时长**********************/
        long saveRuntime = PreferenceUitl.getInstance(m_activity)
                .getLong(PRE_KEY_LastSaveRuntime, 0);
        long currentTime = System.currentTimeMillis();
        // The time since the last stamp is added to the total. For example, a last save at 1,000
        // ms and now at 61,000 ms adds 60,000 ms.
        long addRuntime = currentTime - saveRuntime;// 临时增加的uitl 运行时间

        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_LastSaveRuntime,
                System.currentTimeMillis());
        long m_runntime = PreferenceUitl.getInstance(m_activity).getLong(
                PRE_KEY_Runtime, 0);
        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_Runtime,
                m_runntime + addRuntime);

        /********************记录通关关数*****************/
        if (!TextUtils.isEmpty(uiName)) {
            if (uiName.startsWith("power_layer_")) {
                // "power_layer_" is 12 characters, so "power_layer_7" yields 7. A non-numeric
                // suffix makes Integer.valueOf throw, and that exception leaves this method before
                // the status is sent.
                String subName = uiName.substring(12, uiName.length());
                int passLevel = Integer.valueOf(subName);
                int lastPassLevel = PreferenceUitl.getInstance(m_activity).getInt(PRE_KEY_GameProgress, 0);
                if (lastPassLevel < passLevel) {//更新最大的通关关数
                    PreferenceUitl.getInstance(m_activity).saveInt(PRE_KEY_GameProgress, passLevel);
                }
            }
        }

        sendStatus(uiName);
        // The guide is never considered on "fightView".
        if(!"fightView".equals(uiName)) {
            if (guide2PhoneRuleBean == null){
                guide2PhoneRuleBean = new Guide2PhoneRuleBean();
            }
            if (guide2PhoneRuleBean.isOpen()) {
                if (Launcher.getInstance() != null) {
                    UserLogin userLogin = Launcher.getInstance().getUserLogin();
                    if (userLogin != null) {
                        // The guide proceeds when login is complete, and also when Launcher or its
                        // UserLogin is null; only an incomplete login stops it.
                        if (userLogin.isLoginComplete()) {

                        } else {
                            LOG.i("AdControl", "登录不成功不显示公告");
                            return;
                        }
                    }
                }
                showGuide();
            }
        }
    }

    /**
     * First checks that the current scene is allowed for the app id. App 1006 allows only
     * configured names, 1007 also allows "Country" and "CountryWarMap", and others also allow
     * "exitui". After that it applies the once-per-setInitInfo flag and the 24-hour suppression,
     * then shows the guide 500 ms later.
     */
    private void showGuide() {

        switch (Launcher.mAppId) {
            case 1006:
                if (!guide2PhoneRuleBean.canShowUINames.contains(currentUIName))
                    return;
                break;
            case 1007:
                if (!"Country".equals(currentUIName) && !"CountryWarMap".equals(currentUIName)
                        && !guide2PhoneRuleBean.canShowUINames.contains(currentUIName))
                    return;
                break;
            default:
                if (!"exitui".equals(currentUIName) && !guide2PhoneRuleBean.canShowUINames.contains(currentUIName)) {
                    return;
                }
                break;
        }

        boolean isShowGuide2phoneToday_new = PreferenceUitl.getInstance(m_activity).getBoolean(PRE_KEY_LastGuide2Phone_new, false);
        if (isShowGuide2phoneToday_new) {

            //判断今天是否已经显示过
            boolean isNoShowAgain = PreferenceUitl.getInstance(m_activity).getBoolean(NO_SHOW_TODAY, false);
            if (isNoShowAgain) {//如果玩家选择今日不再显示，读取时间
                long lastTime = PreferenceUitl.getInstance(m_activity).getLong(NO_SHOW_TODAY_TIME, 0);
                long nowUpPcTime = System.currentTimeMillis();
                // Whole hours, rounded down. At 24 h 59 min this is 24, which still suppresses, so
                // the guide returns only once 25 full hours have passed. A stored time of 0 gives
                // a huge value, so the guide shows.
                long isMoreThan24h = (nowUpPcTime - lastTime) / 3600 / 1000;
                if (isMoreThan24h <= 24) {//今日不再显示
                    return;
                } else {//清除标记可以再显示
                    // Clearing the flag means later checks skip the time comparison until the flag
                    // is set again.
                    PreferenceUitl.getInstance(m_activity).saveBoolean(NO_SHOW_TODAY, false);
                }

            }
            // The guide dialog is shown after a half-second delay.
            m_stvHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide2PhoneDialog("secondtime", guide2PhoneRuleBean.getBackgroundUrl());
                }
            }, 500);
        }

    }

    public void clickManyTimes() {
        if (m_tvOpt && !"fightView".equals(currentUIName)) {
            // Counts taps on the TV outside fightView; onSceneChange resets the count on a new
            // scene.
            currentUIClickTimes++;
            MyLOG.CC("clickManyTimes currentUIClickTimes : " + currentUIClickTimes);
        }
    }

    /**
     * Shows the play-on-phone notice as a guide to pay on the phone.
     */
    public void showPayGuide() {
        // Unlike showGuide, no scene, login, once-per-setInitInfo or 24-hour check applies here.
        // The rule bean is built only to supply the background URL.
        if (guide2PhoneRuleBean == null) {
            guide2PhoneRuleBean = new Guide2PhoneRuleBean();
        }
        showGuide2PhoneDialog("pay", guide2PhoneRuleBean.getBackgroundUrl());
    }

    public void payComplete(boolean complete) {
        MyLOG.CC("payComplete  : " + complete);
        if (m_tvOpt && "fightView".equals(currentUIName)) {
        }
    }

    /**
     * Stores the show time under "LASTGUIDE2PHONE_<type>" and replaces any visible guide dialog.
     * It shows the new dialog once its background loads, then sets QR visibility and the URL 100
     * ms later. The "new" flag is cleared right away, before the background has loaded.
     */
    private void showGuide2PhoneDialog(String guideType, String backgroundUrl) {
        MyLOG.CC("plugin showGuide2PhoneDialog!");
        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_LastGuide2Phone + "_" + guideType, System.currentTimeMillis());
        if (guide2PhoneDialog != null && guide2PhoneDialog.isShowing()) {
            guide2PhoneDialog.dismiss();
        }

        UMEvent.onEvent(m_activity, "G2P_show");

        guide2PhoneDialog = new Guide2PhoneDialog(m_activity, guideType);

        guide2PhoneDialog.setContainerBackground(backgroundUrl, new Runnable() {
            @Override
            public void run() {
                guide2PhoneDialog.show();
                m_stvHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A LinkedHashMap keeps "from" ahead of "channel" in the order the dialog
                        // receives them.
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("from", Launcher.mAppName);
                        params.put("channel", m_channelStr);
                        guide2PhoneDialog.setShowQr(guide2PhoneRuleBean.isShowQr());
                        guide2PhoneDialog.setUrl(guide2PhoneRuleBean.getQrUrl(), params);
                    }
                }, 100);

            }
        });
        PreferenceUitl.getInstance(m_activity).saveBoolean(PRE_KEY_LastGuide2Phone_new, false);

    }

    /**
     * A deferred QR request, stored while a WeChat login has no third-party id yet.
     * qrRunnableExcute runs it once.
     */
    private Runnable getBindingQRRunnabel = null;

    /**
     * Requests the QR code for the binding ad. With login type 3 and no stored third-party id, it
     * parks a retry instead. On a "success" reply it hands the decoded URL to the ad dialog and
     * starts login polling.
     */
    private void getQRInfo() {
        Map<String, String> params = new HashMap<>();
        // 微信登录且绑定广告正在显示，但还没有第三方账号时，等获取到账号后再请求二维码
        if (m_loginType == 3 && isBindingADViewShowing && adDialog != null) {
            String currentThirdId = PreferenceUitl.getInstance(m_activity).getString(PRE_KEY_ThirdId, "-1");
            if (currentThirdId.equals("-1")) {
                getBindingQRRunnabel = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before retrying, so if the id is still missing, the retry stores
                        // a fresh runnable rather than looping.
                        getBindingQRRunnabel = null;
                        getQRInfo();
                    }
                };
                return;
            }
        }

        String vmacnum ;
        String uuid;
        // 有第三方账号且非默认登录方式时，使用第三方账号去请求二维码
        String bindingTVAccount = PreferenceUitl.getInstance(m_activity).getString(PRE_KEY_ThirdId, "-1");
        // Device identifiers are used when no third-party id exists or the login type is 0.
        // Otherwise the third-party id is sent as both vMacNum and uuidInt.
        if (TextUtils.isEmpty(bindingTVAccount) || bindingTVAccount.equals("-1") || m_loginType == 0) {
            params.put("vMacNum",m_vMacNum);
            params.put("uuidInt",m_uuidInt);
        } else {
            vmacnum =String.valueOf(bindingTVAccount);
            uuid =String.valueOf(bindingTVAccount);
            params.put("vMacNum",vmacnum);
            params.put("uuidInt",uuid);
        }

        GetBuilder getBuilder = OkHttpUtils.get().headers(ApiContext.getInstance(m_activity).getHeaders()).url(ApiConstant.getQrUrl);
        getBuilder.params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                MyLOG.CC("getQrView onError code : " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyLOG.CC("plugin getQrView json : " + response);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String flag = jsonObject.optString("flag");
                        if (flag.equals("success")) {
                            String qrCodeUrl_encode = jsonObject.optString("qrCodeUrl");
                            // The server returns the QR URL URL-encoded; it is decoded once before
                            // display.
                            String qrCodeUrl = URLDecoder.decode(qrCodeUrl_encode);
                            adDialog.setQrUrl(qrCodeUrl);
                            checkWeiXinLoginInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from outside once a third-party id may be available; it does nothing if no request
     * was parked.
     */
    public void qrRunnableExcute() {
        if (getBindingQRRunnabel != null) {
            getBindingQRRunnabel.run();
        }
    }

    /**
     * Polls the login-check endpoint. It uses the Launcher's InitInfo identifiers, rather than
     * those from setInitInfo, when there is no third-party id or the login type is 0. When the
     * reply carries flag "0", it dismisses the ad and marks the current account as bound. Nothing
     * happens when InitInfo is null.
     */
    private void checkWeiXinLoginInfo() {
        LOG.i("checkWeiXinLoginInfo", "ad");
        InitInfo userInfo = Launcher.getInstance().getInitInfo();
        if (userInfo != null) {
            Map<String, String> params = new HashMap<>();
            String currentThirdId = PreferenceUitl.getInstance(m_activity).getString(PRE_KEY_ThirdId, "-1");
            if (currentThirdId.equals("-1") || m_loginType == 0) {
                params.put("vMacNum", String.valueOf(userInfo.getVMacNum()));
                params.put("uuidInt", String.valueOf(userInfo.getUuidInt()));
            } else {
                params.put("vMacNum", currentThirdId);
                params.put("uuidInt", currentThirdId);
            }
            GetBuilder getBuilder = OkHttpUtils.get().headers(ApiContext.getInstance(m_activity).getHeaders()).url(ApiConstant.getWXLoginUrl);
            getBuilder.params(params).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Network errors reschedule a check every 3 seconds without looking at whether
                    // the dialog is still open.
                    m_stvHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkWeiXinLoginInfo();
                        }
                    }, 3000);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        MyLOG.CC("wxLoginCheck json : " + response);
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(response);
                        String flag = jsonObject.optString("flag");
                        if (flag.equals("0")) {
                            UMEvent.onEvent(m_activity, "AD_binding_scaned");

                            // Dismissing here also makes isQrViewShowing false, which is what
                            // stops the rescheduling in the finally block.
                            adDialog.dismiss();
                            // 记录已经绑定的账号
                            String currentThirdAccount = PreferenceUitl.getInstance(m_activity).getString(PRE_KEY_CurrentAccount, "");
                            bindAccount(currentThirdAccount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after every reply, including parse failures, so polling continues
                        // for as long as an ad dialog stays visible.
                        if (isQrViewShowing()) {
                            m_stvHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkWeiXinLoginInfo();
                                }
                            }, 3000);
                        }
                    }
                }
            });
        }
    }

    /**
     * True for any visible ad dialog, not only one that shows a QR code.
     */
    public boolean isQrViewShowing() {
        if (adDialog != null && adDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Binding is tracked per account name in preferences under "<account>_binding".
     */
    private boolean isAccountBind(String account) {
        return PreferenceUitl.getInstance(m_activity).getBoolean(account+"_binding", false);
    }

    private void bindAccount(String account) {
        PreferenceUitl.getInstance(m_activity).saveBoolean(account+"_binding", true);
    }

    public String getCurrentUIName() {
        return currentUIName;
    }

    /**
     * Guide rules read from the "xy_notice" online config: channel switches, the list of allowed
     * UI names, and per-channel background and QR URLs. Each getter picks the phone or TV variant.
     * If a key is missing, JSONException stops parsing, and every field not yet filled keeps its
     * default. For example, a missing "showUIName" leaves isOpen false.
     */
    class Guide2PhoneRuleBean {
        private boolean isOpen = false;
        private boolean isOpenPhone = false;
        private boolean showQr = false;
        private String qrUrl = "";
        private String backgroundUrl = "";
        private String backgroundUrlPhone = "";
        private String winSwitch = "";
        private String winSwitchPhone = "";
        private String qrSwitch = "";
        private List<String> canShowUINames = new ArrayList<>();


        public Guide2PhoneRuleBean() {
            String json = Analysis.getOnlineConfigParams("xy_notice");
            MyLOG.CC("Guide2PhoneRuleBean:json=" + json + " AdControl=" + AdControl.this);
            if (TextUtils.isEmpty(json)) {
                MyLOG.e("guide2PhoneRule is empty");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    winSwitch = jsonObject.optString("winSwitch");
                    winSwitchPhone = jsonObject.optString("winSwitchPhone");
                    qrSwitch = jsonObject.optString("qrSwitch");
                    JSONArray canShowUINameArray = jsonObject.getJSONArray("showUIName");
                    if (canShowUINameArray != null && canShowUINameArray.length() > 0) {
                        for (int i = 0; i < canShowUINameArray.length(); i++) {
                            canShowUINames.add(canShowUINameArray.getString(i));
                        }
                    }

                    // Each switch string is turned into a SyncSwitch and checked against the
                    // current channel; an empty string leaves the switch false.
                    if (!TextUtils.isEmpty(winSwitch))
                        isOpen = SyncSwitch.getSwichByJson(winSwitch)
                                .isOpen(m_channelStr);
                    if (!TextUtils.isEmpty(winSwitchPhone))
                        isOpenPhone = SyncSwitch.getSwichByJson(winSwitchPhone)
                                .isOpen(m_channelStr);
                    if (!TextUtils.isEmpty(qrSwitch))
                        showQr = SyncSwitch.getSwichByJson(qrSwitch)
                                .isOpen(m_channelStr);
                    String temp = jsonObject.getString("backgroundUrl");
                    String tempPhone = jsonObject.getString("backgroundUrlPhone");
                    String qrUrl = jsonObject.getString("qrCode");

                    // Each URL map is keyed by channel with "all" as the fallback. With
                    // {"all":"A","ch1":"B"}, channel "ch1" gets B and any other channel gets A.
                    JSONObject object = new JSONObject(temp);
                    if (object.has(m_channelStr)) {
                        backgroundUrl = object.getString(m_channelStr);
                    } else {
                        backgroundUrl = object.getString("all");
                    }

                    object = new JSONObject(tempPhone);
                    if (object.has(m_channelStr)) {
                        backgroundUrlPhone = object.getString(m_channelStr);
                    } else {
                        backgroundUrlPhone = object.getString("all");
                    }

                    object = new JSONObject(qrUrl);
                    if (object.has(m_channelStr)) {
                        this.qrUrl = object.getString(m_channelStr);
                    } else {
                        this.qrUrl = object.getString("all");
                    }
                    MyLOG.CC("Guide2PhoneRuleBean:qrUrl=" + this.qrUrl + " backgroundUrl=" + backgroundUrl + " isOpen=" + isOpen + " showQr=" + showQr + " canShowUINames=" + canShowUINames);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isOpen() {
            return DensityUtil.isPhone(m_activity) ? isOpenPhone : isOpen;
        }

        public boolean isShowQr() {
            // Phones never show the QR code, and getQrUrl returns null there.
            return DensityUtil.isPhone(m_activity) ? false : showQr;
        }

        public String getBackgroundUrl() {
            return DensityUtil.isPhone(m_activity) ? backgroundUrlPhone : backgroundUrl;
        }

        public String getQrUrl() {
            return DensityUtil.isPhone(m_activity) ? null : qrUrl;
        }
    }
}
