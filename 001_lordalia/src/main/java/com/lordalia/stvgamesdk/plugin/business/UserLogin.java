/*
 * Runs the SDK login lifecycle for one activity. loadInitInfo makes a first request and then
 * always moves on to initInfo, which loads the InitInfo bean and decides whether the saved account
 * may log in automatically or must be cleared. userLoginByCpp and doLoginAuto meet through hasInit
 * and userLoginMessage: a login request made before init ends shows a loading view and parks a
 * retry, and doLoginAuto runs that retry once init is done. callNativeLogin hands the account to
 * the SDK interface and starts the post-login steps, and userLogoutFromServer undoes that state
 * after the server confirms.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.GiftBag;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.Logout;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.GiftDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoadingView;
import com.lordalia.stvgamesdk.plugin.windows.SwitchAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMineDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

public class UserLogin {

    private static final String TAG = "UserLogin";
    /**
     * Filled from the init response and later replaced by the logout response's user name;
     * uploadThirdUserInfo sends it as xiaoyUserName, or "" when empty.
     */
    private String initUserName = "";
    private String initAccessToken = "";
    private InitInfo initInfo;
    /**
     * Retry parked by prepareLogin when login is asked for before init ends; it sets this back to
     * null when it runs.
     */
    private Runnable userLoginMessage;
    private UserLoginCompleteListener onCompleteListener;
    /**
     * True after callNativeLogin reaches the SDK interface, false after a successful server
     * logout; each change is pushed through PluginMessage.sendLoginStatus.
     */
    private boolean loginComplete;
    /**
     * Set true only by doLoginAuto; until then userLoginByCpp parks its request instead of logging
     * in.
     */
    private boolean hasInit;
    private LoadingView loadingView;
    private GiftDialog giftDialog;
    private Activity mActivity;
    /**
     * Retry counters for loadInitInfo and initInfo; each is reset to 0 when its request succeeds.
     */
    private int tryCountMac;
    private int tryCount;

    public UserLogin(Activity activity){
        this.mActivity = activity;
    }

    public void loadInitInfo(){
        Api.loadInitInfo(mActivity, new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception e) {
                // tryCountMac values 0 and 1 retry, so three requests can fail before this falls
                // through; initInfo runs either way, so a failed first request never blocks init.
                if(tryCountMac < 2) {
                    tryCountMac++;
                    loadInitInfo();
                }else{
                    initInfo();
                }
            }

            @Override
            public void onResponse(String response) {
                // The response body is not used; only success or failure matters here.
                tryCountMac = 0;
                initInfo();
            }
        });
    }

    public void initInfo() {
        Api.initInfo(mActivity, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                // Counts 0, 1 and 2 retry, so up to four requests are made before the toast.
                // doLoginAuto is not reached on this path, so hasInit stays false and any parked
                // login never runs.
                if(tryCount < 3) {
                    tryCount++;
                    initInfo();
                }else{
                    ToastUtil.show(mActivity, "初始化信息失败，请退出重试");
                    dismissLoading();
                }
            }

            @Override
            public void onResponse(InitInfo initInfo) {
                tryCount = 0;
                if (initInfo.getFlag().equals("success")) {
                    LOG.i(TAG, "初始化信息失败->" + initInfo.getFlag());
                    // Stored before any branch so getInitInfo, clearLoginInfo and callNativeLogin
                    // see this bean even when auto-login is refused.
                    setInitInfo(initInfo);
                    String json = new Gson().toJson(initInfo);
                    LOG.e("initInfo", "initInfo:"+json);

                    // Captured before the else branch blanks name and token, so getInitUserName
                    // and getInitAccessToken keep the server's values either way.
                    initUserName = initInfo.getUserName();
                    initAccessToken = initInfo.getAccessToken();
                    //自动登录参数
                    int fastLogin = initInfo.getFastLogin();
                    // Auto-login needs fastLogin 1 and both name and token non-empty; for example
                    // fastLogin 1 with an empty token takes the else branch and deletes the saved
                    // name.
                    if (fastLogin == 1 && !TextUtils.isEmpty(initInfo.getUserName()) && !TextUtils.isEmpty(initInfo.getAccessToken())) {
                        //自动登录

                        if(initInfo.getUserType() == 3){
                            initInfo.setUserType(2);
                        }
                        if(initInfo.getThirdUserFlag() == 1){
                            initInfo.setUserType(3);
                        }

                        AsyncAccount asyncAccount = AsyncAccount.getCache(mActivity);
                        // The auto-scan login is only counted when the cached AsyncAccount holds
                        // the same user name that init returned.
                        if(Launcher.getInstance() != null && asyncAccount != null && asyncAccount.getUname() != null &&
                                asyncAccount.getUname().equals(initInfo.getUserName())) {
                            ScannerActivity.scanLoginSuccessTotal(Launcher.getInstance().getContext(),
                                    ScannerActivity.LoginType.Auto, initInfo.getUserType());
                        }

                        LOG.i("fastLogin:", initInfo.getUserName());
                        UMEvent.onEvent(mActivity, "PROC_loginAuto");
                    } else {
                        //清除账号
                        initInfo.setUserName("");
                        initInfo.setAccessToken("");
                        InitInfo.deleteUserName(mActivity);
                    }
                    // Runs in both branches, marking init done and firing any login request parked
                    // by prepareLogin; a non-success flag skips it, so hasInit stays false.
                    doLoginAuto();
                } else {
                    LOG.i(TAG, "初始化失败");
                }
            }
        });
    }

    /**
     * Needs initInfo already set by initInfo, since it writes to it directly. It drops the saved
     * account, then asks for login, which shows a login screen once init is done.
     */
    public void clearLoginInfo(){
        initInfo.setUserName("");
        initInfo.setAccessToken("");
        InitInfo.deleteUserName(mActivity);
        userLoginByCpp();
        doLoginAuto();
    }

    /**
     * 通知游戏登录
     */
    public void userLoginByCpp() {
        // Posted to the UI thread because every branch shows a dialog or view; an exception thrown
        // while posting is only logged.
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LOG.i(TAG, "run");
                    // Before init, prepareLogin shows loading and parks a retry; the listener is
                    // not called on this path until the retry runs.
                    if (!hasInit) {
                        prepareLogin();
                    } else {
                        if (initInfo != null &&
                                !TextUtils.isEmpty(initInfo.getUserName()) &&
                                !TextUtils.isEmpty(initInfo.getAccessToken())) {
                            LOG.i(TAG, "userLoginByCpp");
                            // With auto login on (the user center's switch), the saved account is
                            // shown for a moment with a switch button before it logs in.
                            if (PreferenceUitl.getInstance(mActivity).getBoolean(UserMineDialog.SWITCH_AOTU_LOGIN, true)) {
                                SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog(mActivity);
                                switchAccountDialog.setInitInfo(initInfo);
                                switchAccountDialog.show();
                            } else {
                                Launcher.getInstance().callNativeLogin(
                                        initInfo.getUserType(),
                                        initInfo);
                            }
                        } else {
                            // No saved account: phones, the LESHI and SHIBOYUN channels and any
                            // third-login channel get the TV login screen; all others get
                            // showLoginWeichat(null).
                            if (DensityUtil.isPhone(mActivity) ||
                                    ApiConstant.CHANNEL_LESHI.equals(Launcher.mChannel) ||
                                    ApiConstant.CHANNEL_SHIBOYUN.equals(Launcher.mChannel) ||
                                    UserLogoutBySdkEvent.isThirdLoginChannel()) {
                                LOG.i("showLoginTv", "showLoginTv");
                                Launcher.getInstance().showLoginTv();
                            } else {
                                Launcher.getInstance().showLoginWeichat(null);
                            }
                            LOG.i("wj", "userLoginMessage");
                        }

                        // Fires after init in both the saved-account and the login-screen
                        // branches.
                        if (onCompleteListener != null) {
                            onCompleteListener.onComplete();
                        }
                    }
                }
            });
        } catch (Exception e1) {
            LOG.i("userLoginByCpp 异常", e1.getMessage());
        }
    }

    private void prepareLogin() {
        // Any earlier loading view is closed first, so only the newest one is tracked in
        // loadingView.
        dismissLoading();
        loadingView = new LoadingView(mActivity);
        // When the activity is finishing, nothing is shown and no retry is parked, so the request
        // is dropped.
        if (!mActivity.isFinishing()) {
            loadingView.show();
            LOG.i("wj", "prepareLogin show loading");
            userLoginMessage = new Runnable() {
                @Override
                public void run() {
                    LOG.i(TAG, "userLoginMessage");
                    // Cleared before rerunning so doLoginAuto cannot run it twice; by now hasInit
                    // is true, so userLoginByCpp takes the post-init branch.
                    userLoginMessage = null;
                    dismissLoading();
                    userLoginByCpp();
                }
            };
        }

    }

    private void doLoginAuto() {
        // Set before running the parked retry; otherwise its userLoginByCpp call would park yet
        // another retry.
        hasInit = true;
        LOG.i(TAG, "doLoginAuto start");
        if (userLoginMessage != null) {
            userLoginMessage.run();
            LOG.i(TAG, "doLoginAuto end");
        }
    }

    public void dismissLoading() {
        // Skips a view already hidden or owned by a finishing activity.
        if (loadingView != null && loadingView.isShowing() && !mActivity.isFinishing()) {
            loadingView.dismiss();
        }
    }

    public void dismissGift() {
        if (giftDialog != null && giftDialog.isShowing() && !mActivity.isFinishing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * Writes the new type, name and token into initInfo when it exists, then only when Launcher
     * and its SDK interface exist does it save the name, report the login and start the post-login
     * steps.
     */
    public void callNativeLogin(int loginType, String userName, String accessToken) {

        LOG.i("wj", "userName:" + userName);
        if(initInfo != null){
            initInfo.setUserType(loginType);
            initInfo.setUserName(userName);
            initInfo.setAccessToken(accessToken);
        }

        try {
            LOG.i("callNativeLogin", "start");
            if (Launcher.getInstance() != null && Launcher.getInstance().getSdkInterface() != null) {

                InitInfo.saveUserName(mActivity, userName);

                // initInfo supplies the device numbers, so init must have completed; any Throwable
                // in this block is logged and the steps after it are skipped.
                Launcher.getInstance().getSdkInterface().loginCompleted(loginType, userName, accessToken, initInfo.getVMacNum(), initInfo.getUuidInt());
                LOG.i("login", "loginSuccess");
                // Set before sendLoginStatus so the pushed status is true.
                loginComplete = true;
                loginGiftBag(userName);
                Launcher.getInstance().checkSyncAccountPage();
                FloatMenuBtnWindow.showFloatMenuBtn(mActivity);
                PluginMessage.pushCurrentDeviceType();
                PluginMessage.sendLoginStatus(loginComplete);
                PluginMessage.pushScreenSize(mActivity);
                PluginMessage.setHandCoord(mActivity);

                UMEvent.setTalkingDataAccountName(mActivity, userName);
                UMEvent.setTalkingDataAccountType(mActivity, loginType);
                UMEvent.onEvent(mActivity, "PROC_loginEndXiaoy");

                UMEvent.onEvent(mActivity, "BASE_targetDevice", DensityUtil.isPhone(mActivity) ? "Phone" : "TV");
            }
        } catch (Throwable e) {
            LOG.i("callNativeLogin error:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a login gift for this user and app id; status 1 opens a GiftDialog kept
     * in giftDialog so dismissGift can close it. Any other status, a parse failure or a request
     * error is only logged.
     */
    public void loginGiftBag(String userName) {
        Api.giftBag(
                userName, String.valueOf(Launcher.mAppId), new Api.ApiCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, "loginGiftBag->" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        LOG.i(TAG, "loginGiftBag->" + response);
                        GiftBag giftBag = GsonUtil.parseJsonToBean(response, GiftBag.class);
                        if (giftBag != null) {
                            if (giftBag.getStatus() == 1) {// 表示领取到新礼包了 弹框提示
                                giftDialog = new GiftDialog(mActivity,
                                        new GiftDialog.GiftDialogCallback() {
                                            @Override
                                            public void ok() {
                                            }
                                        });
                                giftDialog.setGiftBag(giftBag);
                                giftDialog.show();

                            }
                        }
                    }
                }
        );
    }


    /**
     * 上传第三方登录基本信息到服务器
     */
    public void uploadThirdUserInfo(final String account, final String accessToken, final AdControl adControl, final ThirdUploadCompleteListener listener) {
        // initInfo must be set, since its device numbers are read here.
        Map<String, String> params = new HashMap<>();
        params.put("xiaoyUserName", TextUtils.isEmpty(initUserName) ? "" : initUserName);
        params.put("vMacNum", String.valueOf(initInfo.getVMacNum()));
        params.put("uuidInt", String.valueOf(initInfo.getUuidInt()));
        params.put("appName", Launcher.mAppName);
        params.put("appId", String.valueOf(Launcher.mAppId));

        params.put("thirdPartyUserId", account);
        params.put("channel", Launcher.mChannel);
        // First five characters of a random UUID, giving a fresh value on each upload.
        String rand = UUID.randomUUID().toString().substring(0, 5);
        params.put("rand", rand);

        LOG.i("uploadThirdUserInfo:", params.toString());

        OkHttpUtils
                .post()
                .headers(ApiContext.getInstance(mActivity).getHeaders())
                .url(ApiConstant.URL_UPLOAD_THIRD_USER_INFO)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(listener != null) {
                            listener.onComplete(false);
                        }
                    }

                    @Override
                    public void onResponse(String t, int id) {
                        LOG.i("zz", "onSuccess t = " + t);
                        // The listener gets false on an empty body, a non-success flag, a parse
                        // error or a request error, and true only after the success path finishes.
                        if (TextUtils.isEmpty(t)) {
                            if(listener != null){
                                listener.onComplete(false);
                            }
                        } else {
                            try {
                                JSONObject j = new JSONObject(t);
                                String flag = j.optString("flag", "");
                                // The flag is compared ignoring case, so "SUCCESS" also passes.
                                if (flag.equalsIgnoreCase("success")) {
                                    //这里获取到的三方id是官方登录流程中的id 和后台关联起来
                                    String id0 = j.optString("id", "");
                                    String userNickname = j.optString("userName", "");
                                    // optInt yields 0 for a missing key, so an absent bindFlag is
                                    // stored as 0.
                                    int userType = j.optInt("userType"); //取类型
                                    int bindFlag = j.optInt("bindFlag"); //小悠账号是否绑定过当前的账号
                                    InitInfo.setBindFlagWhenLogin(bindFlag);

                                    UserLogin.setUserNickName(userNickname);
                                    //这里也应该是通知cpp进行游戏登录 区别于官方登录
                                    callNativeLogin(3, userNickname, accessToken);
                                    LOG.i("zz", String.format("save ThirdId id = " + id0));
                                    // The returned id is saved before adControl's queued runnable
                                    // runs and before the listener reports success.
                                    PreferenceUitl.getInstance(mActivity).saveString(AdControl.PRE_KEY_ThirdId, id0);
                                    if(adControl != null) {
                                        adControl.qrRunnableExcute();
                                    }

                                    if(listener != null){
                                        listener.onComplete(true);
                                    }

                                } else if(listener != null){
                                    listener.onComplete(false);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if(listener != null){
                                    listener.onComplete(false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing without a Launcher instance. A success flag clears login state, deletes the
     * saved name and cache and tells the Launcher; any other flag, a parse failure or a request
     * error calls logoutFailed.
     */
    public void userLogoutFromServer()
    {
        if(Launcher.getInstance() != null) {
            Api.logout(Launcher.getInstance().getContext(), new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    if(Launcher.getInstance() != null) {
                        Launcher.getInstance().logoutFailed();
                    }
                }

                @Override
                public void onResponse(String response) {
                    Logout logout = GsonUtil.parseJsonToBean(response, Logout.class);
                    if(logout != null){
                        if(logout.getFlag().equals("success")){
                            if(Launcher.getInstance() != null) {
                                // Cleared before sendLoginStatus so the pushed status is false.
                                loginComplete = false;
                                PluginMessage.pushCurrentDeviceType();
                                PluginMessage.sendLoginStatus(loginComplete);
                                InitInfo.deleteUserName(mActivity);
                                Launcher.getInstance().logoutSuccess();
                                // Writes through the Launcher's UserLogin, not this one, so if
                                // they differ this instance's initUserName is unchanged.
                                UserLogin userLogin = Launcher.getInstance().getUserLogin();
                                if (userLogin != null) {
                                    userLogin.initUserName = logout.getUserName();
                                    LOG.i("logout_username", userLogin.initUserName);
                                }
                                AsyncAccount.removeCache(mActivity);
                            }
                        }else{
                            if(Launcher.getInstance() != null) {
                                Launcher.getInstance().logoutFailed();
                            }
                        }
                    }else{
                        if(Launcher.getInstance() != null) {
                            Launcher.getInstance().logoutFailed();
                        }
                    }
                }
            });
        }
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public String getInitUserName() {
        return initUserName;
    }

    public String getInitAccessToken() {
        return initAccessToken;
    }

    public boolean isLoginComplete() {
        return loginComplete;
    }

    /**
     * Changes the flag without pushing it through PluginMessage, unlike login and logout.
     */
    public void setLoginComplete(boolean loginComplete) {
        this.loginComplete = loginComplete;
    }

    public void setOnCompleteListener(UserLoginCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    /**
     * Called by userLoginByCpp once init is done and a login path has been chosen.
     */
    public interface UserLoginCompleteListener{

        public void onComplete();

    }

    public interface ThirdUploadCompleteListener{
        public void onComplete(boolean success);
    }

    /**
     * Acts on the Launcher's UserLogin; when it or its initInfo is null the nickname is silently
     * dropped.
     */
    public static void setUserNickName(String userNickname){
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if(userLogin != null){
            InitInfo initInfo = userLogin.getInitInfo();
            if(initInfo != null) {
                initInfo.setUserNickName(userNickname);
            }
        }
    }

    /**
     * Same lookup as setUserNickName; nothing is stored when either the UserLogin or its initInfo
     * is null.
     */
    public static void setXYAccountName(String xyAccountName){
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if(userLogin != null && userLogin.getInitInfo() != null){
            userLogin.getInitInfo().setXyCloudUserName(xyAccountName);
        }
    }

}
