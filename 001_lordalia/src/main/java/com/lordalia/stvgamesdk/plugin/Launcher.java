/*
 * Serves as the plugin-side entry point of a game SDK. launch copies the host's activity, app id,
 * channel and class loader into static fields, then builds or reuses one Launcher instance and
 * runs initLauncher. initLauncher injects resources and sets up SMS verification, the shared
 * OkHttp client, the login windows, UserLogin, AdControl, payment, delayed device statistics and
 * the XYSDK layer. After that, the host and the plugin's own windows call the instance for login,
 * logout, exit confirmation and payment, and results reach the game through the SDKInterface taken
 * from the launch parameters. Login state lives in UserLogin and its InitInfo, which login, logout
 * and order upload all read; releaseSDK dismisses the windows and clears the static instance.
 */
package com.lordalia.stvgamesdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lordalia.analysis.Analysis;
import com.lordalia.pay.virtual.IXYSDKListener;
import com.lordalia.pay.virtual.PayParams;
import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.paylib.OnStvPayResultListener;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.paylib.net.TaskCallback;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.CertificationBean;
import com.lordalia.stvgamesdk.plugin.bean.GameAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.PayAppIdBean;
import com.lordalia.stvgamesdk.plugin.bean.SmsInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.bean.ThirdLogin;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.core.InterceptorCoreUtils;
import com.lordalia.stvgamesdk.plugin.core.ObservableUtils;
import com.lordalia.stvgamesdk.plugin.core.PluginFrameworkInfo;
import com.lordalia.stvgamesdk.plugin.core.ResourceUtils;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.GetAppInformationUtils;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ScannerUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.utils.UserNameManager;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.DisableAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginWeichatWindow;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.PluginInterface;
import com.lordalia.ysdk.bridge.SDKInterface;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the host bridge's PluginInterface. Most public methods run on whatever thread the
 * host or a callback uses, and many of them read the static activity or the single instance.
 */
public class Launcher implements PluginInterface {
    /**
     * The single Launcher. launch sets it, and it is set back to null when launch throws or
     * releaseSDK runs, so getInstance can return null and the static helpers check for that.
     */
    private static Launcher instance;

    public static Launcher getInstance() {
        return instance;
    }

    /**
     * The host activity from the last launch. The payment calls use it, while dialogs use
     * mActivity; releaseSDK nulls it but leaves mActivity on the cleared instance.
     */
    public static Activity activity;
    private Activity mActivity;
    private UserLogin userLogin;
    /**
     * The host's class loader, passed to resource injection and to the key and touch interceptors,
     * and returned by getClassLoader.
     */
    private static ClassLoader mClassLoader;
    public static int mAppId;
    /**
     * The channel string. The certification and sync switches, the order upload, payment setup and
     * the payment-init skip in initLauncher all compare against it.
     */
    public static String mChannel;
    /**
     * Created with the instance. It only carries the delayed statistics runnable and is emptied by
     * removeAllMessage; no messages are sent to it.
     */
    private Handler mHandler = new MyHandler();
    /**
     * userName, accessToken and loginType are written only by the three-argument callNativeLogin
     * and read back through the getters; the InitInfo overload and logout leave them unchanged.
     */
    private String userName;
    private String accessToken;
    private int loginType;
    /**
     * Guards userLoginByCpp so that a request arriving while a login is running is dropped. Only
     * UserLogin's completion listener sets it back to false.
     */
    private boolean isLogining;
    private AdControl adControl;
    private SDKInterface sdkInterface;
    public static String mAppName;
    private LoginWeichatWindow loginWeichatWindow;
    private LoginTvDialog loginTvDialog;
    public static int screenWidth;
    private MyAlertDialog alertDialog;
    private StatisticsRunnable statisticsRunnable;
    public static final String TAG = "Launcher";
    /**
     * Re-created on each launch on the calling thread's looper; releaseSDK clears its callbacks.
     */
    public static Handler handler;
    private DisableAccountDialog accountDialog;
    /**
     * Certification switches set by checkIdCard from online config. When that config is empty or
     * cannot be parsed, they keep the values from the previous check, starting at false.
     */
    boolean isOpen = false;
    boolean isForce = false;

    public Activity getContext() {
        return mActivity;
    }

    /**
     * Writes the parameters to statics before the try, so they keep their new values even when a
     * later step throws. Any Throwable in the steps after that nulls the instance and returns
     * null, so callers must check the result. On a repeat launch the existing instance is kept and
     * only gets the new activity and a fresh initialisation.
     */
    public static Launcher launch(LaunchParameter parameter) {
        activity = parameter.getActivity();
        mAppId = parameter.getAppId();
        mChannel = parameter.getChannel();
        // The display name is looked up from ApiConstant by activity and app id, not taken from
        // the parameters.
        mAppName = ApiConstant.getAppName(parameter.getActivity(), parameter.getAppId());
        LOG.i("parameter", "channel->" + mChannel + " appName->" + mAppName + " appId" + mAppId);
        mClassLoader = parameter.getClassLoader();
        // The parameter's TV/phone flag goes straight into DensityUtil. The ad init, the order
        // upload and the menu checks later read that mode.
        DensityUtil.setIsPhone(parameter.isTvOrPhone());
        try {
            DensityUtil.screenWidth = DensityUtil.getScreenLargeSize(activity);
            LOG.i("screenWidth",String.valueOf(DensityUtil.screenWidth));
            //初始化
            if (instance == null) {
                instance = new Launcher();
            }
            // The activity is set on the instance here, and initLauncher sets mActivity again with
            // the same value.
            instance.setActivity(activity);
            handler = new Handler();
            //获取SDKInterface对象
            setOthers(parameter.getOthers());
            //获取主页面按键事件
            InterceptorCoreUtils.getInstance().setKeyEventInterceptor(parameter,mClassLoader);
            //获取主页面触摸事件
            InterceptorCoreUtils.getInstance().setTouchEventInterceptor(parameter,mClassLoader);
            // Runs after setOthers, so sdkInterface is already in place when the XYSDK listener
            // registered inside can call payCallBack.
            instance.initLauncher(activity, mAppId, mChannel, parameter.getClassLoader());
        } catch (Throwable e) {
            e.printStackTrace();
            // With the instance cleared, the static entry points such as userLogin and
            // onEventValue log or skip instead of calling into a half-built object.
            instance = null;
            LOG.i("插件启动异常:", e.getMessage());
        }
        return instance;
    }

    /**
     * Sets layout-stable, fullscreen and hide-navigation flags in one call on the decor view; a
     * null activity is ignored.
     */
    private static void hideSystemUI(Activity activity) {
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Expects at least two elements: [0] an Observable handed to ObservableUtils and [1] the
     * SDKInterface. With fewer, nothing is set and every game callback is skipped. A bad cast of
     * [1] is caught on its own, so the observable stays registered. A bad cast of [0] reaches the
     * outer catch and skips both. It relies on launch having created instance first.
     */
    private static void setOthers(Object[] objects) {
        try {
            if (objects != null && objects.length >= 2) {
                Observable observable = (Observable) objects[0];
                ObservableUtils.getInstance().setEventObservable(null, observable);
                try {
                    instance.sdkInterface = (SDKInterface) objects[1];
                } catch (Throwable e) {
                    LOG.i("SDKInterface 异常", e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.i("setOthers", "获取其他参数异常");
        }
    }

    /**
     * Steps run in a fixed order: resources are injected before any dialog is built, and UserLogin
     * is loaded before AdControl. Each step is bracketed by start/end logs, so a failed launch
     * shows in the log as the last "start" without its "end".
     */
    private void initLauncher(Activity aActivity, int aAppid, String aChannel, ClassLoader aClassLoader) {
        mActivity = aActivity;
        LOG.i("开始注入资源","start");
        ResourceUtils.getInstance().injectResource(aActivity,aClassLoader);
        LOG.i("开始注入资源","end");
        LOG.i("初始化短信","start");
        initSmsSD(aActivity);
        LOG.i("初始化短信","end");
        //初始化okhttp
        LOG.i("初始化okhttp","start");
        // Connect, read and write timeouts are 15 s, 30 s and 10 s. initClient makes this the
        // client for OkHttpUtils requests made elsewhere in the plugin.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("STV_SDK"))
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        LOG.i("初始化okhttp","end");
        LOG.i("初始化登录对话框","start");
        // The TV login dialog hands each key event it receives back to the host activity's
        // dispatchKeyEvent.
        loginTvDialog = new LoginTvDialog(mActivity, new LoginTvDialog.TvDialogCallback() {
            @Override
            public void onDispatchKeyEvent(int keyCode, KeyEvent event) {
                mActivity.dispatchKeyEvent(event);
            }
        });
        LOG.i("初始化登录对话框","end");
        LOG.i("初始化微信对话框","start");
        // On a successful login in LoginWeichatWindow, the TV login dialog is closed through
        // getInstance(); launch assigned the instance before this runs.
        loginWeichatWindow = new LoginWeichatWindow(mActivity, new LoginStatus() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    getInstance().dismissLoginTv();
                }
            }
        });
        LOG.i("初始化微信对话框","end");
        //初始化登录帮助类
        LOG.i("初始化登录帮助类","start");
        // getInitInfo, the login methods and logout all go through this object, and loadInitInfo
        // fills its InitInfo.
        userLogin = new UserLogin(mActivity);
        userLogin.loadInitInfo();
        LOG.i("初始化登录帮助类","end");
        //初始化广告类
        LOG.i("初始化广告","start");
        adControl = new AdControl();
        // AdControl takes the TV flag, which is the inverse of DensityUtil's phone mode.
        adControl.init(mActivity, aAppid, aChannel, !DensityUtil.isPhone(mActivity));
        LOG.i("初始化广告","end");
        //初始化支付信息
        LOG.i("初始化支付","start");
        // Payment is initialised for every channel except the single value compared here.
        if(!"huaweitv".equals(mChannel))
        StvPay.init(mActivity);
        LOG.i("初始化支付","end");
        LOG.i("初始化统计","start");
        statisticsRunnable = new StatisticsRunnable(mActivity);
        // Device statistics are posted 3000 ms later on mHandler. removeAllMessage before then
        // drops them.
        mHandler.postDelayed(statisticsRunnable, 3000);
        initVirtual();
        initTalkingData();
        UMEvent.onEvent(null, "PROC_onCreate");
        Log.i(TAG, "PluginFrameworkInfo:" + PluginFrameworkInfo.getFrameworkVersion());
    }

    /**
     * 设置talkingData账号
     */
    private void initTalkingData() {
        UMEvent.setTalkingDataAccount(mActivity);
    }

    /**
     * The listener is registered before init and onCreate, so results from those calls reach it.
     * Any Throwable is only logged, and the launch continues without the XYSDK layer.
     */
    private void initVirtual() {
        try {
            LOG.i("初始化虚拟层","start");
            XYSDK.getInstance().setSDKListener(new IXYSDKListener() {
                @Override
                public void onInitResult(int code, String msg) {
                    Log.d("XYSDK", "init result.code:" + code + ";msg:" + msg);
                }

                @Override
                public void onSwitchAccount(int code, String data) {

                }

                @Override
                public void onLoginResult(int code, String data) {
                    LOG.i("onLoginResult","code->"+code + " data->"+data);
                    // Only code 4 is handled. Its data is parsed as ThirdLogin, and the account
                    // goes to callThirdLoginByGame with UserLogin's init access token. Empty data,
                    // a failed parse or a missing UserLogin does nothing.
                    switch (code) {
                        case 4:
                            if(!StringUtils.isEmpty(data)){
                                ThirdLogin thirdLogin = GsonUtil.parseJsonToBean(data,ThirdLogin.class);
                                UserLogin userLogin = getUserLogin();
                                if(userLogin != null && thirdLogin != null){
                                    String accessToken = userLogin.getInitAccessToken();
                                    LOG.i("onLoginResult","ThirdLogin->"+thirdLogin.toString());
                                    callThirdLoginByGame(thirdLogin.getAccount(),accessToken);
                                }
                            }
                            break;

                    }
                }

                @Override
                public void onPayResult(int code, String msg) {
                    Log.d("XYSDK", "pay result. code:" + code + ";msg:" + msg);
                    // Maps codes to the game's pay callback with payType 2: 10 gives status 0 with
                    // XYSDK's message, 11 gives -1 and 12 gives -2, both with an empty message.
                    // For example, code 12 calls payCallBack(2,-2,""). Other codes are only
                    // logged.
                    switch (code) {
                        case 10:
                            payCallBack(2,0,msg);
                            break;
                        case 11:
                            payCallBack(2,-1,"");
                            break;
                        case 12:
                            payCallBack(2,-2,"");
                            break;
                    }
                }

                @Override
                public void onLogout(int code, String message) {
                    LOG.i(TAG, "onLogout->code:" + code + " message:" + message);
                    // Code 8 runs the server logout and code 14 kills this process at once; other
                    // codes are only logged.
                    switch (code) {
                        case 8:
                            userLogoutFromServer();
                            break;
                        case 14:
                            LOG.i(TAG, "System.exit");
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;
                    }
                }


            });
            XYSDK.getInstance().init(mActivity);
            XYSDK.getInstance().onCreate();
            LOG.i("初始化虚拟层","end");
        } catch (Throwable e) {
            LOG.i("初始化虚拟层","error:"+e.getMessage());
        }
    }

    public static ClassLoader getClassLoader() {
        return mClassLoader;
    }

    /**
     * Reads the app key and secret from ApiConstant. Any exception here, such as a null SmsInfo,
     * is logged and the launch continues without SMS verification.
     */
    private void initSmsSD(Context context) {
        try {
            SmsInfo info = ApiConstant.getSmsInfo(context);
            LOG.i("SMSSDK 参数", "smssdk appkey:" + info.getAppKey());
            SMSSDK.initSDK(context, info.getAppKey(), info.getAppSecret(), false);
            SMSSDK.registerEventHandler(new EventHandler() {
                @Override
                public void afterEvent(int event, int result, Object data) {
                    super.afterEvent(event, result, data);
                    // Result -1 is treated as success. Event 3 carries a HashMap with "country"
                    // and "phone", and event 2 is only logged. Any other result treats data as a
                    // Throwable and prints it.
                    if (result == -1) {
                        if (event == 3) {
                            //提交验证码成功
                            HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                            String country = (String) phoneMap.get("country");
                            String phone = (String) phoneMap.get("phone");
                            LOG.e(TAG, "提交验证码成功--country=" + country + "--phone" + phone);
                        } else if (event == 2) {
                            //获取验证码成功
                            LOG.e(TAG, "获取验证码成功");
                        }
                    } else {
                        ((Throwable) data).printStackTrace();
                    }
                }
            });
            LOG.e(TAG, "initSmsSDK:COMPLITED");
        } catch (Exception e) {
            e.printStackTrace();
            LOG.i("初始化短信失败", e.getMessage());
        }
    }

    /**
     * A null rootView puts the window into TV mode; any non-null view means phone mode, and the
     * view itself is not used.
     */
    public void showLoginWeichat(View rootView) {
        boolean istv = false;
        if (rootView == null) {
            istv = true;
            mActivity.getWindow().getDecorView();
        }
        loginWeichatWindow.setShowTvDialog(istv);
        loginWeichatWindow.show();
    }

    /**
     * Closes any exit or logout alert first, so the two are never shown together. It does nothing
     * if the dialog was not built or is already showing.
     */
    public void showLoginTv() {
        if (loginTvDialog != null) {
            if (!loginTvDialog.isShowing()) {
                dismissExistDialog();
                loginTvDialog.show();
            }
        }
    }

    public void dismissLoginTv() {
        if (loginTvDialog != null) {
            if (loginTvDialog.isShowing()) {
                loginTvDialog.dismiss();
            }
        }
    }

    /**
     * Clears the field after dismissing, so the next showExit builds a fresh alert.
     */
    private void dismissExistDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public void dismissLoadingDialog() {
        if (userLogin != null) {
            userLogin.dismissLoading();
            userLogin.dismissGift();
        }
    }

    public void dismissDisableAccount(){
        if(accountDialog != null && accountDialog.isShowing()){
            accountDialog.dismiss();
        }
    }

    /**
     * A new completion listener is set before each login starts, and only that listener releases
     * isLogining.
     */
    public  void userLoginByCpp() {
        if(!isLogining){
            isLogining = true;
            userLogin.setOnCompleteListener(new UserLogin.UserLoginCompleteListener() {
                @Override
                public void onComplete() {
                   isLogining = false;
                }
            });
            userLogin.userLoginByCpp();
        }
    }

    public void onMessage(String message) {
        LOG.i("onMessage", message);
        adControl.onMessage(message);
    }

    public void onSceneChange(String currentSceneName) {
        LOG.i("onSceneChange", currentSceneName);
        adControl.onSceneChange(currentSceneName);
    }

    /**
     * Type 0 asks to exit the game; any other type asks to log out. The alert appears only when
     * the activity exists, is not finishing and no alert is already showing; otherwise the call
     * does nothing. On confirm, exit notifies the game through onExit before System.exit(0), and
     * logout goes to the server.
     */
    public void showExit(final int type) {
        boolean canShow = false;
        if (mActivity != null && !mActivity.isFinishing() && (alertDialog == null || !alertDialog.isShowing())) {
            canShow = true;
        }
        LOG.i("mActivity != null",String.valueOf(mActivity != null));
        LOG.i("!mActivity.isFinishing()",String.valueOf(!mActivity.isFinishing()));
        LOG.i("alertDialog",String.valueOf((alertDialog == null || !alertDialog.isShowing())));
        LOG.i("canShow",String.valueOf(canShow));
        if (canShow) {
            alertDialog = MyAlertDialog.getInstance(mActivity);
            if (type == 0) {
                alertDialog.setAlertMes("您确认要退出游戏吗？");
            } else {
                alertDialog.setAlertMes("您确认要注销登录吗？");
            }
            alertDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        onExit();
                        System.exit(0);
                    } else {
                        userLogoutFromServer();
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * The game asks for the exit confirm (scene "rqexitui").
     */
    public void onShowExit(int type) {
        showExit(type);
    }

    /**
     * Throwables from the game's onExit are swallowed so that the exit that follows still happens.
     */
    public void onExit() {
        try {
            if (getSdkInterface() != null)
                getSdkInterface().onExit();
        } catch (Throwable e) {
        }
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The values are stored before the null guard, so the getters return them even when the login
     * itself is skipped. AdControl then gets the login type with InitInfo's vMacNum and uuidInt as
     * strings.
     */
    public void callNativeLogin(int loginType, String userName, String accessToken) {
        this.loginType = loginType;
        this.userName = userName;
        this.accessToken = accessToken;
        if(userLogin == null || adControl == null){
            LOG.i("callNativeLogin","userLogin 或者 adControl 为空");
            return;
        }
        LOG.i("callNativeLogin ","loginType = "+loginType + " userName="+userName);
        userLogin.callNativeLogin(loginType, userName, accessToken);
        adControl.setInitInfo(loginType, String.valueOf(getInitInfo().getVMacNum()), String.valueOf(getInitInfo().getUuidInt()));
    }

    /**
     * The freeze flag and reason from the server copy are written into the stored InitInfo.
     * freezeFlag stays 0 when either copy is null, and a null initInfo logs no one in. A frozen
     * account (flag 1) gets the disable dialog and does not log in, and both dialog buttons do
     * nothing.
     */
    public void callNativeLogin(int loginType, InitInfo initInfo) {
        // Without UserLogin or AdControl nothing happens, including the freeze check.
        if(userLogin == null || adControl == null){
            LOG.i("callNativeLogin","userLogin 或者 adControl 为空");
            return;
        }
        int freezeFlag = 0;
        if(userLogin.getInitInfo() != null && initInfo != null){
            InitInfo info = userLogin.getInitInfo();
            info.setFreezeFlag(initInfo.getFreezeFlag());
            info.setRefreezeReason(initInfo.getRefreezeReason());
            freezeFlag = info.getFreezeFlag();
        }
        if(freezeFlag==1){
            accountDialog =  new DisableAccountDialog(getContext(), new DisableAccountDialog.DisableAccountCallback() {
                @Override
                public void close() {

                }

                @Override
                public void ok() {

                }
            });
            // The dialog shows the InitInfo passed in, not the stored copy that was just updated.
            accountDialog.setInitInfo(initInfo);
            accountDialog.show();
        }else if(initInfo != null){
            // The login's user-center token and XY name, where the user center reads them. The
            // user center and floating button of an account it replaces go, so that the login
            // shows this account's, with its user info and red points.
            UserLogoutObservable.getInstance().notifyChanged();
            UserCenterDialog.userCenterDialog = null;
            FloatMenuBtnWindow.dismissFloatMenuBtn();
            InitInfo.saveUserTk(getContext(), initInfo.getUserTk());
            InitInfo.saveXyCloudUsername(getContext(), initInfo.getXyCloudUserName());
            UserLogin.setXYAccountName(initInfo.getXyCloudUserName());
            // The user name and token come from the passed InitInfo, not from the fields the other
            // overload stores.
            checkIdCard(loginType,initInfo.getUserName(),initInfo.getAccessToken());
        }

    }

    /**
     * The "certification" config is JSON with "winSwitch" and "forceSwitch" strings, each turned
     * into a SyncSwitch and tested for this channel. A missing key throws a JSONException that is
     * caught, so both switches keep their old values. When the window switch is open, the server
     * is asked whether this user has submitted an ID. Every callback path shown here ends in
     * login: an error, an unparsed or non-"success" response, a nonzero bSubmit, or either dialog
     * button.
     */
    private void checkIdCard(final  int loginType,final String userName,final String accessToken){
        String configParamValue = Analysis.getOnlineConfigParams("certification");
        LOG.i(TAG,"certification:"+configParamValue);
        try {
            if (!TextUtils.isEmpty(configParamValue)) {
                JSONObject object = new JSONObject(configParamValue);
                String winSwitch = object.getString("winSwitch");
                String forceSwitch = object.getString("forceSwitch");
                isOpen = SyncSwitch.getSwichByJson(winSwitch).isOpen(mChannel);
                isForce = SyncSwitch.getSwichByJson(forceSwitch).isOpen(mChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(isOpen){
            Api.checkUserIDSubmit(userName, new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    login(loginType,userName,accessToken);
                }

                @Override
                public void onResponse(String response) {
                    LOG.i(TAG,"checkUserIDSubmit->"+response);
                    CertificationBean baseResult = GsonUtil.parseJsonToBean(response,CertificationBean.class);
                    if(baseResult != null && baseResult.getFlag().equals("success")){
                        // Only bSubmit 0 shows the certification dialog, and isForce tells it
                        // whether the user may skip.
                        if(baseResult.getBSubmit() == 0){
                            final CertificationDialog certificationDialog = new CertificationDialog(getContext(), new CertificationDialog.CertificationDialogCallback() {
                                @Override
                                public void cancle() {
                                    login(loginType,userName,accessToken);
                                }

                                @Override
                                public void ok() {
                                    login(loginType,userName,accessToken);
                                }
                            });
                            certificationDialog.setForce(isForce);
                            certificationDialog.setUserName(userName);
                            certificationDialog.show();
                        }else{
                            login(loginType,userName,accessToken);
                        }
                    }else{
                        login(loginType,userName,accessToken);
                    }
                }
            });
        }else{
            login(loginType,userName,accessToken);
        }

    }

    /**
     * Same steps as the three-argument callNativeLogin, but without storing the values or checking
     * for null.
     */
    private void login(int loginType,String userName,String accessToken){
        LOG.i("callNativeLogin cancle","loginType = "+loginType + " userName="+userName);
        userLogin.callNativeLogin(loginType, userName, accessToken);
        adControl.setInitInfo(loginType, String.valueOf(getInitInfo().getVMacNum()), String.valueOf(getInitInfo().getUuidInt()));
    }

    /**
     * Hands the stored InitInfo and UserLogin's init name and token to the game. A Throwable, for
     * example from a null InitInfo, is printed and the game gets no call.
     */
    public void thirdLogin() {
        LOG.i("wj","thirdLogin");
        try {
            InitInfo initInfo = userLogin.getInitInfo();
            if(sdkInterface != null)
            sdkInterface.thirdLogin(initInfo.getFastLogin(), userLogin.getInitAccessToken(), initInfo.getVMacNum(), initInfo.getUuidInt(), initInfo.getUserType(), userLogin.getInitUserName(), initInfo.getUserNickName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the account through UserLogin, passing AdControl along. Success closes the TV login
     * dialog. The game hears the result either way, and a failed call to it is only printed.
     */
    public void callThirdLoginByGame(String account, String accessToken) {
        LOG.e("callThirdLoginByGame","account:" + account);
        userLogin.uploadThirdUserInfo(account, accessToken, adControl, new UserLogin.ThirdUploadCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                if (isSuccess) {
                    dismissLoginTv();
                }
                try {
                    LOG.i("第三方登录上传信息到服务器回调",String.valueOf(isSuccess));
                    sdkInterface.thirdLoginComplete(isSuccess);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Blanks the name and token on InitInfo and hides the menu bar and name tip only when InitInfo
     * exists. The floating button and the cached account data go in every case. The game is told
     * only after local state is cleared. A Throwable stops the remaining steps and is logged.
     */
    public void logoutSuccess(){
        LOG.i(TAG,"logoutSuccess");
        try {
            InitInfo initInfo = getInitInfo();
            if(initInfo != null){
                initInfo.setUserName("");
                initInfo.setAccessToken("");
                MenubarManager.getInstance(mActivity).hideMenuBar();
                UserNameManager.getInstance(mActivity).hide();
            }
            FloatMenuBtnWindow.dismissFloatMenuBtn();
            // Nothing of this account is left to the next one: its token, XY name, auto-login
            // name, user info and user center (an open one closes).
            userLogin.setLoginComplete(false);
            InitInfo.saveUserTk(mActivity, "");
            InitInfo.saveXyCloudUsername(mActivity, "");
            InitInfo.saveAotuLoginname(mActivity, "");
            UCUserInfo.saveCache(mActivity, null);
            UserLogoutObservable.getInstance().notifyChanged();
            UserCenterDialog.userCenterDialog = null;
            if(sdkInterface != null){
                LOG.i(TAG,"回调注销成功 start");
                sdkInterface.logoutSuccess();
                LOG.i(TAG,"回调注销成功 end");
            }else{
                LOG.i(TAG,"回调注销成功为空");
            }
            dismissExistDialog();
        } catch (Throwable e) {
            e.printStackTrace();
            LOG.i(TAG,"回调注销成功报错"+e.getMessage());
        }
    }

    /**
     * Forwards the failure to the game if there is an SDKInterface; errors from the game are
     * printed.
     */
    public void logoutFailed(){
        LOG.i("wj","logoutFailed");
        try {
            if(sdkInterface != null)
            sdkInterface.logoutFailed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the message only when an SDKInterface exists, and logs a failure from the game.
     */
    public void onPluginMessage(String message) {
        try {
            if(sdkInterface != null) {
                sdkInterface.onPluginMessage(message);
                LOG.i(TAG,"回调js消息完成"+message);
            }
        } catch (Throwable e) {
            LOG.i(TAG,"回调游戏的message异常："+e.getMessage());
        }
    }

    /**
     * The charge request is recorded first, in CNY with the fee as the caller gave it, before
     * payByXiaoY scales it. Pay type 0 pays through StvPay and also uploads the order. Type 1
     * tells the game at once with status 0 and takes no payment. Type 2 only uploads the order,
     * and that upload's success starts the XYSDK payment. Other types stop after the charge
     * request.
     */
    public void stvPay(final StvPayInfo info) {
        LOG.i("stvPay","start");
        if(info == null){
            LOG.i("stvPay","支付信息为空");
            return;
        }
        UMEvent.setTDChargeRequest(info.getOrderId(), info.getBody(), info.getTotalFee(), "CNY", 0, mChannel);
        if (info.getPayType() == 0) {
            LOG.i("stvPay:","小Y支付");
            payByXiaoY(info);
            backupOrderCode(info);
        }else if(info.getPayType() == 1){
            LOG.i("stvPay:","三方支付");
            payCallBack(1,0,"三方支付");
        }else  if(info.getPayType() == 2){
            backupOrderCode(info);
        }
    }

    /**
     * longOrderNo is the full order id and shortOrderNo is its MD5. Nothing is posted when there
     * is no PayAppIdBean for the app id or no InitInfo. In that case a type 2 payment never starts
     * and the game gets no pay callback.
     */
    private void backupOrderCode(final StvPayInfo info){
        final Map<String, String> postOrderId = new HashMap<>();
        postOrderId.put("longOrderNo", info.getOrderId());
        postOrderId.put("shortOrderNo", Encrypt.encryptToMD5(info.getOrderId()));
        PayAppIdBean bean = ApiConstant.getPayAppid(mAppId);
        if (bean != null) {
            postOrderId.put("appNo", bean.getAppId());
            postOrderId.put("channel", mChannel);
            InitInfo initInfo = getInstance().getInitInfo();
            if (initInfo != null) {
                postOrderId.put("loginUserName", initInfo.getUserName());
                // Reads DensityUtil's stored phone mode, so it passes no context.
                postOrderId.put("tvOrPhone", DensityUtil.isPhone(null) ? "Phone" : "TV");
                postOrderId.put("attach", info.getAttach());
                final GameAccount gameAccount = GameAccount.getAccountInfo();
                if (gameAccount != null) {
                    String playerName = gameAccount.getRoleName();
                    try {
                        // An empty role name is sent as "", otherwise it is URL-encoded as UTF-8.
                        // An encoding error leaves playerName out of the map.
                        postOrderId.put("playerName", StringUtils.isEmpty(playerName) ? "" : URLEncoder.encode(playerName,"utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    postOrderId.put("playerId", gameAccount.getRoleId());//这里有订单玩家id
                    postOrderId.put("serverId", gameAccount.getServerId());
                    LOG.i("Launcher","设置角色信息");
                }
                LOG.i("backupOrderCode", "params->" + postOrderId);
                com.lordalia.paylib.net.Api.getInstance(activity).postOrderInfo(postOrderId, new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // Only pay type 2 starts a payment here, so its price is the unscaled
                        // totalFee. The order id sent to XYSDK is the short MD5 number posted
                        // above. Detail and goods id pass through Utils.getlimitString with 32 and
                        // 20, and the server id is also used as the server name.
                        if (info.getPayType() == 2) {
                            PayParams payParams = new PayParams();
                            payParams.setOrderId(postOrderId.get("shortOrderNo"));
                            payParams.setPrice(String.valueOf(info.getTotalFee()));
                            payParams.setProductDesc(Utils.getlimitString(info.getDetail(), 32));
                            payParams.setProductName(Utils.getlimitString(info.getDetail(), 32));
                            payParams.setProductId(Utils.getlimitString(info.getGoodsId(), 20));
                            if (gameAccount != null) {
                                payParams.setRoleId(gameAccount.getRoleId());
                                payParams.setRoleName(gameAccount.getRoleName());
                                payParams.setServerId(gameAccount.getServerId());
                                payParams.setServerName(String.valueOf(gameAccount.getServerId()));
                            }else{
                                LOG.i("Launcher","支付的角色信息为空");
                            }

                            LOG.i("backupOrderCode params", GsonUtil.bean2Json(payParams));
                            XYSDK.getInstance().pay(payParams);
                        }
                            LOG.zz("backupOrderCode", "postOrderId onSuccess = " + t);
                    }

                    // A failed or rejected upload is only logged; no pay callback reaches the
                    // game.
                    @Override
                    public void onError(int code) {
                        LOG.zz("backupOrderCode", "postOrderId onError = " + code);

                    }

                    @Override
                    public void onFail(String t) {
                        LOG.zz("backupOrderCode", "postOrderId onFail = " + t);

                    }
                });
            }
        }
    }

    /**
     * Without a PayAppIdBean for the app id nothing is paid and the game gets no callback.
     * Otherwise the order is filled in: the CP_ID constant, the bean's app id, the channel, the
     * caller's notify URL or, when that is empty, the bean's callback URL, and the order id as out
     * trade number.
     */
    private void payByXiaoY(final StvPayInfo info){
        String CP_ID = "CM00001002";
        PayAppIdBean appIdBean = ApiConstant.getPayAppid(mAppId);
        if (appIdBean == null) {
            LOG.i("appIdBean:","为空");
        } else {
            LOG.i("appIdBean:",appIdBean.toString());
            info.setCorpId(CP_ID);
            info.setAppId(appIdBean.getAppId());
            info.setAppChannel(mChannel);
            if(!StringUtils.isEmpty(info.getNotifyUrl())){
                info.setNotifyUrl(info.getNotifyUrl());
            }else{
                info.setNotifyUrl(appIdBean.getCallbackUrl());
            }
            info.setOutTradeNo(info.getOrderId());
            // Scales the fees by 100 in place: a totalFee of 6 is sent as 600, and so is the cash
            // fee (the amount after a discount) that the caller set in yuan. Calling this twice on
            // the same info scales them twice, and thirdPayComplete reports the scaled total.
            info.setTotalFee(info.getTotalFee() * 100);
            info.setCashFee(info.getCashFee() * 100);
            info.setAttach(info.getAttach());
            info.setDetail(info.getDetail());
            info.setCpName(info.getCpName());
            info.setBody(info.getBody());
            info.setPrePayInfo(info.getPrePayInfo());

            // The TV/phone string set by the caller is passed to StvPay unchanged.
            String tvOrPhone = info.getTvOrPhone();
            if(LOG.DEBUG)
            LOG.e("stvPay:",GsonUtil.bean2Json(info));

            StvPay.pay(activity, info, tvOrPhone, new OnStvPayResultListener() {
                @Override
                public void onStvpayProcessor(int stvpaycode, String msg) {
                    // Status 0 reports the order id to the game and thirdPayComplete(true). -1 and
                    // -2 pass StvPay's message and report false. Any other status is ignored.
                    switch (stvpaycode) {
                        case 0://支付成功
                            payCallBack(0, 0, info.getOrderId());
                            thirdPayComplete(info.getOrderId(), String.valueOf(info.getTotalFee()), true);
                            // A wallet or coupon purchase: the open window polls its order until
                            // the server has it paid.
                            if (info.getGoodsType() == 1) {
                                if (UserWalletDialog.INSTANCE != null && UserWalletDialog.INSTANCE.isShowing())
                                    UserWalletDialog.INSTANCE.checkOrderStatus(info.getOrderId());
                                if (UserCouponMall.INSTANCE != null && UserCouponMall.INSTANCE.isShowing())
                                    UserCouponMall.INSTANCE.checkOrderStatus(info.getOrderId());
                            }
                            break;
                        case -1://支付失败
                            payCallBack(0, -1, msg);
                            thirdPayComplete(info.getOrderId(), String.valueOf(info.getTotalFee()), false);
                            break;
                        case -2://支付取消
                            payCallBack(0, -2, msg);
                            thirdPayComplete(info.getOrderId(), String.valueOf(info.getTotalFee()), false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * The game is called first; a throw from it skips the charge-success event. That event is
     * recorded only for payType 0 or 2 with status 0, using the message as its id: the order id
     * for type 0 and XYSDK's message for type 2. A type 1 success is never recorded.
     */
    public void payCallBack(int payType,int status,String message) {
        LOG.i("payCallBack","payType="+payType + " status:"+status + " message:"+message);
        try {
            if(sdkInterface != null){
                sdkInterface.payCallBack(payType,status,message);
            }
            if((payType == 0||payType == 2) && status ==0){
                UMEvent.setTDChargeSuccess(message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When isSyncAccountTime holds, the name tip is shown, and the menu bar as well only on TV.
     * Otherwise both are hidden.
     */
    public void checkSyncAccountPage(){
        LOG.i("checkSyncAccountPage","");
        if(isSyncAccountTime()){
            LOG.Jack("显示menu提示界面");
            UserNameManager.getInstance(getContext()).show();
            if(!DensityUtil.isPhone(getContext()))
            MenubarManager.getInstance(getContext()).showMenuBar();
        }else{
            LOG.Jack("隐藏menu提示界面");
            MenubarManager.getInstance(getContext()).hideMenuBar();
            UserNameManager.getInstance(getContext()).hide();
        }
    }

    /**
     * Double quotes are stripped before comparing, so "\"loginui\"" matches loginui. Holds only on
     * one of the three named screens, after login has completed and while the sync switch is open
     * for this channel.
     */
    public boolean  isSyncAccountTime(){
        LOG.i("isSyncAccountTime","start");
        String currentUIName = getAdControl().getCurrentUIName();
        SyncSwitch syncSwitch = SyncSwitch.getSyncSwich();
        if(userLogin == null || adControl == null || syncSwitch == null || StringUtils.isEmpty(currentUIName)){
            return false;
        }
        currentUIName=currentUIName.replaceAll("\"","");
        boolean isTrueUi = currentUIName.equals("server_layer")||currentUIName.equals("gui/login_m.uib")||currentUIName.equals("loginui");
        LOG.i("isSyncAccountTime","currentUIName:" +currentUIName+ "LoginComplete:"+userLogin.isLoginComplete()+" isTrueUi:" +isTrueUi+  "isOpen :"+syncSwitch.isOpen(mChannel));
        return  isTrueUi && userLogin.isLoginComplete() && syncSwitch.isOpen(mChannel);
    }

    /**
     * Delegates to UserLogin and returns whatever InitInfo it holds, possibly null.
     */
    public InitInfo getInitInfo() {
        return userLogin.getInitInfo();
    }

    /**
     * Drops everything queued on mHandler, including the statistics runnable if it has not run
     * yet.
     */
    public void removeAllMessage(){
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Static entry for the host; before launch has produced an instance it only logs.
     */
    public static void userLogin(){
        if(getInstance() != null){
            getInstance().userLoginByCpp();
        }else{
            LOG.i("userLogin","还未初始化完成");
        }
    }

    public AdControl getAdControl() {
        return adControl;
    }

    public  UserLogin getUserLogin() {
        return userLogin;
    }

    /**
     * Passes the event to the game's SDKInterface when there is one; any Throwable is logged so
     * the statistics call cannot break its caller.
     */
    public static void onEventValue(String key, String value, Map<String, String> map, int du) {
        try {
            LOG.i("onEventValue","统计开始");
            Launcher launcher = getInstance();
            if(launcher != null && launcher.getSdkInterface() != null){
                launcher.getSdkInterface().onEventValue(key,value,map,du);
            }
            LOG.i("onEventValue","统计结束");
        } catch (Throwable e) {
            LOG.i("onEventValue:","调用统计异常："+e.getMessage());
        }
    }

    /**
     * Static entry used by the XYSDK logout code and the logout alert; it runs only when both the
     * instance and its UserLogin exist.
     */
    public static void userLogoutFromServer(){
        LOG.i("Launcher","userLogoutFromServer");
        if(Launcher.getInstance() != null){
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            if(userLogin != null){
                LOG.i("Launcher", "userLogoutFromServer called");
                userLogin.userLogoutFromServer();
            }
        }
    }

    /**
     * Sends each device fact as its own event under a DEV_PLUGIN_ key. The first Throwable stops
     * the remaining events. The MAC address is sent only as its MD5, and memory uses element 0 of
     * getRomMemroy.
     */
    public static class StatisticsRunnable implements Runnable {

        private Context mContext;

        public StatisticsRunnable(Context mContext) {
            this.mContext = mContext;

        }

        @Override
        public void run() {
            statisticsDeviceInfo();
        }

        public void statisticsDeviceInfo() {
            try {
                UMEvent.onEvent(mContext, "DEV_PLUGIN_brand", GetAppInformationUtils.getBrand());
                UMEvent.onEvent(mContext, "DEV_PLUGIN_model", GetAppInformationUtils.getModel());
                UMEvent.onEvent(mContext, "DEV_PLUGIN_cpu", GetAppInformationUtils.getCpuInfo());
                UMEvent.onEvent(mContext, "DEV_PLUGIN_memory", String.valueOf(GetAppInformationUtils.getRomMemroy()[0]));
                UMEvent.onEvent(mContext, "DEV_PLUGIN_storage", String.valueOf(GetAppInformationUtils.getSDCardInfo()));
                int[] dpiInfo = GetAppInformationUtils.getScreenPixels(mContext);
                String dpi = "sw:" + dpiInfo[0] + " sh:" + dpiInfo[1];
                UMEvent.onEvent(mContext, "DEV_PLUGIN_dpi", dpi);
                UMEvent.onEvent(mContext, "DEV_PLUGIN_tvOrPhone", DensityUtil.isPhone? "TV": "Phone");
                UMEvent.onEvent(mContext, "DEV_PLUGIN_mac", Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)));
                UMEvent.onEvent(mContext, "DEV_PLUGIN_control_device", GetAppInformationUtils.getGamePad());
            } catch (Throwable e) {
                LOG.i("统计数据有异常",e.getMessage());
            }
        }
    }

    /**
     * Stores the flag under "downloadBtnShow" in the preferences of the launched instance's
     * activity.
     */
    public static void showDownloadBtn(boolean isShow) {
        PreferenceUitl.getInstance(getInstance().getContext()).saveBoolean("downloadBtnShow", isShow);
    }

    public static String getVersion() {
        return PluginConstants.SDK_VERSION_NAME;
    }

    public static int getVersionInt() {
        return PluginConstants.SDK_VERSION_CODE;
    }

    /**
     * Puts the plugin version name behind a fixed label into the given view.
     */
    public static void setVersion(TextView appName) {
        String ver = getVersion();
        appName.setText("插件版本：" + ver);
    }

    /**
     * The context is read before the instance is cleared, because the menu bar and name tip are
     * hidden with it afterwards.
     */
    public static void releaseSDK() {
        Activity context = getInstance().getContext();
        getInstance().removeAllMessage();
        getInstance().dismissLoginTv();
        getInstance().dismissExistDialog();
        getInstance().dismissLoadingDialog();
        getInstance().dismissDisableAccount();
        FloatMenuBtnWindow.dismissFloatMenuBtn();
        activity = null;
        instance = null;
        // Hidden after the instance is cleared: the menu guide's dismissal checks the sync time
        // through the instance and would show the guide again.
        MenubarManager.getInstance(context).hideMenuBar();
        UserNameManager.getInstance(context).hide();
        handler.removeCallbacksAndMessages(null);
        LOG.i("wj", "releaseSDK");
    }

    public SDKInterface getSdkInterface() {
        return sdkInterface;
    }

    public void test(String str){
        LOG.i("plugin 收到信息",str);
    }

    /**
     * The value goes straight into DensityUtil's phone mode, which later decides the menu bar and
     * the order upload's TV/phone field.
     */
    public void setIsTvOpt(boolean str){
        LOG.i("setIsTvOpt:",String.valueOf(str));
        DensityUtil.setIsPhone(str);
    }

    /**
     * Hands the login response to WxLoginHelper together with the context given by the caller.
     */
    public void requsetWxLoginInfo(Context context, BaseResp resp){
        WxLoginHelper.getInstance().requsetWxLoginInfo(context,resp);
    }

    /**
     * Opens the scanner from mActivity; the params are not read.
     */
    public void startScanner(String... params){
        ScannerUtil.intentScanner(mActivity);
    }

    /**
     * Only the success flag reaches AdControl; the order code and price are just logged.
     */
    public void thirdPayComplete(String orderCode,String price,boolean success){
        LOG.i("thirdPayComplete","orderCode:"+orderCode +" price:"+price+ " success:"+success);
        if(adControl != null){
            adControl.payComplete(success);
        }
    }

    /**
     * Each lifecycle call is forwarded to XYSDK without using the context.
     */
    public void onResume(Context context) {
        LOG.i(TAG, "onResume");
        XYSDK.getInstance().onResume();
    }

    public void onPause(Context context) {
        LOG.i(TAG, "onPause");
        XYSDK.getInstance().onPause();
    }

    public void onStart(Context context) {
        LOG.i(TAG, "onStart");
        XYSDK.getInstance().onStart();
    }

    public void onStop(Context context) {
        LOG.i(TAG, "onStop");
        XYSDK.getInstance().onStop();
    }

    public void onDestroy(Context context) {
        LOG.i(TAG, "onDestroy");
        XYSDK.getInstance().onDestroy();
    }

    /**
     * Only logs; nothing is forwarded.
     */
    public void onKillProcess(Context context) {
        LOG.i(TAG, "onKillProcess");
    }

    /**
     * Passes the result unchanged to XYSDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.i(TAG, "onActivityResult->requestCode:" + requestCode + " resultCode:" + resultCode);
        XYSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Keeps default message handling; only posted runnables pass through it.
     */
    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
