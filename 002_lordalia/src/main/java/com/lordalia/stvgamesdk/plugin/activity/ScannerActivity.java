/*
 * Scans account-sync QR codes on top of the ZXing embedded CaptureActivity, with the framing
 * square sized to 70% of screen height. Every decoded result is intercepted. A result that yields
 * an event id starts a chain: getQRByEventId fetches and parses the account, uploadSyncLoginInfo
 * reports the scan, and doLogin stores the returned tokens, logs in through Launcher, caches the
 * account and closes the scanner. WeChat and http(s) codes are filtered, and anything else gets a
 * cannot-read toast. The shared isWorking flag and start timestamp keep a new scan from being
 * accepted while one is still being processed.
 */
package com.lordalia.stvgamesdk.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CaptureResultIntercept;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncResultInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.HandlerUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.BindGuestToastWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoadingView;
import com.lordalia.stvgamesdk.plugin.windows.SyncAccountWindow;
import com.lordalia.stvgamesdk.plugin.windows.TopBarLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码Activity
 */
public class ScannerActivity extends CaptureActivity implements Handler.Callback {
    private HandlerUtil.HandlerHolder handlerHolder;
    private DecoratedBarcodeView decoratedBarcodeView;
    private TextView zxing_toast_view;

    /**
     * Time in milliseconds of the last accepted scan. It starts at 0, so the first scan always
     * passes the 3000 ms gap check.
     */
    private long start;
    private TextView tv_course;
    private Button btn_history;
    private TopBarLayout topBarLayout;
    private SyncAccountWindow syncAccountWindow;
    /**
     * Account parsed from the last accepted code. uploadSyncLoginInfo reads its event id from
     * here. guestToastWindow is created once and receives whichever account object is current at
     * that moment.
     */
    private AsyncAccount account;
    /**
     * Account cached by an earlier successful sync, loaded in initView. When it is non-null, the
     * history button logs in with it.
     */
    private AsyncAccount cacheAsync = null;
    private BindGuestToastWindow guestToastWindow;
    private LoadingView loadingView;
    //    是否正在处理中，如果处理中，不要再扫描了
    private boolean isWorking;
    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_scanner);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        decoratedBarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // The square side is 70% of the screen height, truncated. For example, a height of 1080 px
        // gives a 756 x 756 frame.
        int height = (int) (DensityUtil.getScreenHeight(this) * 0.7);
        //提供框大小
        decoratedBarcodeView.getBarcodeView().setFramingRectSize(new Size(height, height));
        // initView looks up views from activity_scanner, so it must run after setContentView.
        initView();
        return decoratedBarcodeView;
    }

    @Override
    protected void onCaptureManagerReady(CaptureManager capture) {
        LOG.i("manager is ready", "");
        capture.setResultIntercept(new CaptureResultIntercept() {
            @Override
            public boolean onInterceptResult(BarcodeResult result) {
                long currentTime = System.currentTimeMillis();
                // A result is taken only if more than 3000 ms have passed since the last accepted
                // one and nothing is in progress. With start = 10000, a result at 12500 is dropped
                // and one at 13001 is taken. Dropped results do not move start. Every branch of
                // this interceptor returns true.
                if ((currentTime - start) > 3000 && !isWorking) {
                    isWorking = true;
                    start = currentTime;
                } else {
//                    防止扫描的时候太密集
                    return true;
                }
                String value = result.getText();
                //获得eventId
                String eventId = AsyncAccount.getEventIdByUrl(value);
                //获取加密的信息
                if (!StringUtils.isEmpty(eventId)) {
                    umevemt(ScanType.login);
                    getQRByEventId(eventId);
                }
                //过滤http链接或者微信登录
                else if (filter(value)) {
                    // Filtered codes release isWorking here. For http links the activity has
                    // already been asked to finish.
                    isWorking = false;
                }else{
                    cannotRead();
                }
                LOG.i("eventId", eventId);
                LOG.i("onInterceptResult", value);
                return true;
            }
        });
    }

    /**
     * 扫描成功后埋点
     */
    private void umevemt(ScanType scanType) {
        // Maps the scan kind to an analytics label. Third keeps the empty string, so the event is
        // sent with "".
        String type = "";
        switch (scanType) {
            case login:
                type = "login";
                break;
            case getPH:
                type = "getPH";
                break;
            case WXLogin:
                type = "WXLogin";
                break;
            case other:
                type = "other";
                break;
            case Third:
                break;
        }
        UMEvent.onEvent(this, "ACC_PH_scanSuccess", type);
    }

    /**
     * 过滤掉http或者微信登录的过程
     */
    private boolean filter(String value) {
//        微信的二维码登录
        if (value.contains("weixin.qq.com")) {
            ToastUtil.show(this, "使用微信扫码登录");
            umevemt(ScanType.WXLogin);
        } else if (value.startsWith("http://") || value.startsWith("https://")) {
            umevemt(ScanType.other);
//            用浏览器打开链接
            openBrowser(value);
            // After handing the link to a browser, the scanner closes itself.
            finish();
        } else {
            return false;
        }
        return true;
    }

    private void openBrowser(String _url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(_url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 不能读
     */
    private void cannotRead() {
        // Clearing isWorking lets the next result be accepted once the 3000 ms gap has passed.
        isWorking = false;
        ToastUtil.show(this, "无法识别，请查看使用教程");
    }

    private void initView() {
        handlerHolder = new HandlerUtil.HandlerHolder(this);
        syncAccountWindow = new SyncAccountWindow(this);
        zxing_toast_view = (TextView) findViewById(R.id.zxing_toast_view);
        tv_course = (TextView) findViewById(R.id.tv_course);
        btn_history = (Button) findViewById(R.id.btn_history);
        topBarLayout = (TopBarLayout) findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("同步账号登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cache decides the layout. With a cached account, the main button logs in directly
        // and the tutorial link opens help. Without one, the tutorial link is hidden and the main
        // button opens help.
        cacheAsync = AsyncAccount.getCache(this);
//        如果有自动登录，有缓存，就显示缓存的内容，教程的视图就不显示
        if (cacheAsync != null) {
            btn_history.setText("登录历史账号");
            btn_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMEvent.onEvent(ScannerActivity.this, "ACC_PH_clickHistory");
                    // History login proceeds only if Launcher has a UserLogin. It reuses that
                    // object's initial access token, not a token from the cache.
                    UserLogin userLogin = Launcher.getInstance().getUserLogin();
                    if (userLogin != null) {
                        //把缓存中的用户昵称设置到内存中
                        UserLogin.setUserNickName(cacheAsync.getNk());
                        // Closes the TV login view and this scanner after handing the cached
                        // account to the native login.
                        Launcher.getInstance().callNativeLogin(cacheAsync.getLoginType(),cacheAsync.getUname(),userLogin.getInitAccessToken());
                        Launcher.getInstance().dismissLoginTv();
                        finish();
                    }
                }
            });
            tv_course.setOnClickListener(new ShowWindowListener());
        } else {
            tv_course.setVisibility(View.GONE);
            btn_history.setOnClickListener(new ShowWindowListener());
        }
    }

    /**
     * Shared by tv_course or btn_history, whichever the cache state in initView assigns it to. It
     * records a help-click event before showing the window.
     */
    private class ShowWindowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UMEvent.onEvent(ScannerActivity.this, "ACC_PH_clickHelp");
            showSyncWindow();
        }
    }

    //    显示同步账号的使用窗口
    private void showSyncWindow() {
        // Checking isShowing first lets repeated clicks leave a single window on screen.
        if (!syncAccountWindow.isShowing()) {
            syncAccountWindow.show();
        }
    }

    //    隐藏同步账号的使用窗口
    private void dismissSyncWindow() {
        if (syncAccountWindow.isShowing()) {
            syncAccountWindow.dismiss();
        }

    }

    /**
     * @param code 错误码.
     */
    private void showToastMessage(String code) {
        // Codes 1012 and -1 write red text into the in-view hint. 1013 and 1015 show a toast and
        // leave the hint unchanged. Any other code resets the hint to the default prompt in white.
        // Callers pass "-1" for network failures.
        if (code.equals("1012")) {
            zxing_toast_view.setText("二维码已过期，请重新扫描");
            zxing_toast_view.setTextColor(Color.parseColor("#ff0000"));
        } else if (code.equals("1013")) {
            ToastUtil.show(this, "请扫描" + DeviceState.getAppName(this) + "TV版同步账号二维码");
        } else if (code.equals("1015")) {
            ToastUtil.show(this, "手机端与电视端版本不匹配，请重新下载");
        } else if (code.equals("-1")) {
            zxing_toast_view.setText("网络连接失败，请检查网络");
            zxing_toast_view.setTextColor(Color.parseColor("#ff0000"));
        } else {
            zxing_toast_view.setText("将“账号同步”二维码放入框内");
            zxing_toast_view.setTextColor(getResources().getColor(R.color.white_f0f0f0));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false reports every message as unhandled, leaving it to the Handler's own
        // handling.
        return false;
    }

    /**
     * 显示同步的游客toast
     */
    public void showSyncGuestToast() {
        // Created lazily once. The WeChat click and guest-login completion both rerun
        // uploadSyncLoginInfo, and dismissal releases isWorking so scanning can resume.
        if (guestToastWindow == null) {
            guestToastWindow = new BindGuestToastWindow(this, account, new BindGuestToastWindow.BindGuestToastInterface() {
                @Override
                public void onWeichatClickListener() {
                    uploadSyncLoginInfo();
                }

                @Override
                public void onGuestLoginComplete(boolean isSuccess) {
                    uploadSyncLoginInfo();
                }

                @Override
                public void onDismissListener() {
                    isWorking = false;

                }
            });
        }
        if (!guestToastWindow.isShowing()) {
            guestToastWindow.show();
        }
    }

    /**
     * 隐藏同步的游客toast
     */
    public void dismissSyncGuestToast() {
        if (guestToastWindow != null && guestToastWindow.isShowing()) {
            guestToastWindow.dismiss();
        }

    }
    /**
     * 通过eventId获取加密过的密文
     *
     * @param eventId event_id
     */
    public void getQRByEventId(final String eventId) {
        // Fetches the SyncInfo for the event id. Code 0 plus an account with a user name leads to
        // the upload step. A null response only clears isWorking without any message.
        showLoadingView();
        Api.getQRByEventId(eventId, new Api.ApiCallback<SyncInfo>() {
            @Override
            public void onError(Exception ex) {
                showToastMessage("-1");
                hideLoadingView();
                isWorking = false;
            }

            @Override
            public void onResponse(SyncInfo response) {
                hideLoadingView();
                if (response != null && response.getCode() == 0) {
//                    eventid获取到的解密信息
                    String info = response.getInfo();
                    // The account's eventId is set just below, and uploadSyncLoginInfo sends that
                    // stored value, not the parameter.
                    account = AsyncAccount.getAccountByContent(info);
                    if (account != null && !StringUtils.isEmpty(account.getUname())) {
                        //记录eventId
                        account.setEventId(eventId);
//                        设置昵称,扫一扫登录的时候的昵称
                        UserLogin.setUserNickName(account.getNk());
//                      保存自动登录名
                        InitInfo.saveAotuLoginname(ScannerActivity.this, account.getAutoLoginName());
                        uploadSyncLoginInfo();
                    } else {
                        cannotRead();
                    }


                } else {
                    if (response != null) {
                        showToastMessage(String.valueOf(response.getCode()));
                    }
                    isWorking = false;
                    LOG.i("二维码解析失败", "通过eventid获取加密数据的时候");
                }
            }
        });
    }

    private void uploadSyncLoginInfo() {
        showLoadingView();
        // account must already be set, since its event id is read right away. The reply is parsed
        // from JSON, and only the string code "0" counts as success.
        Api.syncUpload(account.getEventId(), new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception ex) {
                showToastMessage("-1");
                hideLoadingView();
                isWorking = false;
            }

            @Override
            public void onResponse(String response) {
                LOG.e("syncUpload", "response:" + response);
                SyncResultInfo info = GsonUtil.parseJsonToBean(response, SyncResultInfo.class);
                if (info != null) {
                    String code = info.getCode();
                    if (!StringUtils.isEmpty(code)) {
                        //判断是否成功
                        if (code.equals("0")) {
                            if (account != null) {
                                UserLogin userLogin = Launcher.getInstance().getUserLogin();
                                if (userLogin != null) {
                                    // The token sent to login comes from the current UserLogin's
                                    // initial access token. Without a UserLogin, the account keeps
                                    // whatever token it already had.
                                    account.setToken(userLogin.getInitAccessToken());
                                }
                                LOG.i("account", account.toString());
                                doLogin(account, info);
                            }
                        } else {
                            isWorking = false;
                            showToastMessage(code);
                        }
                    } else {
                        isWorking = false;
                        LOG.i("uploadSyncLoginInfo", "返回的code为空");
                    }
                } else {
                    isWorking = false;
                    ToastUtil.show(ScannerActivity.this, "无法识别，请查看使用教程");
                }
                // This runs after doLogin as well, which has already asked the activity to finish.
                hideLoadingView();
            }
        });
    }

    /**
     * Labels passed to umevemt.
     */
    private enum ScanType {
        login, getPH, WXLogin, other, Third
    }

    /**
     * Distinguishes auto login from scan login in scanLoginSuccessTotal's analytics.
     */
    public enum LoginType {
        Auto, Scan
    }

    /**
     * 同步账号
     */
    private void doLogin(AsyncAccount account, SyncResultInfo info) {
        //二维码登陆成功
        UMEvent.onEvent(this, "ACC_PH_scanLoginSuccess");
        // Without data in the reply, the cloud account name and user token are not saved, but the
        // login still proceeds. The order is analytics, native login, cache save, then close the
        // scanner and release isWorking.
        if (info.getData() != null) {
            //设置线上的用户帐号
            UserLogin.setXYAccountName(info.getData().getXyCloudUserName());
            InitInfo.saveUserTk(this, info.getData().getUserTk());
            InitInfo.saveXyCloudUsername(this, info.getData().getXyCloudUserName());
        }
        scanLoginSuccessTotal(this, LoginType.Scan, account.getLoginType());
        Launcher.getInstance().callNativeLogin(account.getLoginType(), account.getUname(), account.getToken());
        AsyncAccount.saveCache(this, account);

        closeScanner();
        isWorking = false;
    }

    /**
     * 同步登录成功
     */
    public static void scanLoginSuccessTotal(Context context, LoginType loginType, int scanType) {
        // The integer login type maps 0 to Guest, 1 to WeiXin, 2 to SMS and 3 to Third, and any
        // other value sends an empty AccTpye. For example, Scan with 2 sends LoginType=scan and
        // AccTpye=SMS.
        Map<String, String> values = new HashMap<>();
        String type = "";
        switch (scanType) {
            case 0:
                type = "Guest";
                break;
            case 1:
                type = "WeiXin";
                break;
            case 2:
                type = "SMS";
                break;
            case 3:
                type = "Third";
                break;
        }
        String loginTypeValue = "";
        switch (loginType) {
            case Auto:
                loginTypeValue = "auto";
                break;
            case Scan:
                loginTypeValue = "scan";
                break;
        }
        values.put("LoginType", loginTypeValue);
        values.put("AccTpye", type);
        UMEvent.onEvent(context, "ACC_PH_synchLoginSuccessNew", values);
    }
    @Override
    protected void onDestroy() {
        // Dismisses whichever of the three windows are still showing when the activity is
        // destroyed. Each helper checks the state first, so they can be called unconditionally.
        super.onDestroy();
        dismissSyncWindow();
        dismissSyncGuestToast();
        hideLoadingView();
    }

    /**
     * 关闭Scanner
     */
    private void closeScanner() {
        // Finishes this activity and also closes the TV login view opened by Launcher.
        finish();
        Launcher.getInstance().dismissLoginTv();
    }

    /**
     * 展示正在登录
     */
    private void showLoadingView() {
        // One LoadingView is created lazily and reused. Calls to show or hide are ignored when it
        // is already in that state.
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    /**
     * 隐藏正在登录
     */
    private void hideLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }
}
