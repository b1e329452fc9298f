/*
 * Scans QR codes so a TV session can log in with an account synced from a phone, or log back into
 * the last synced account. Each decoded result must pass a 3-second throttle and the isWorking
 * flag before an event ID is pulled from its text. With an event ID, getQRByEventId fetches the
 * account data. A guest account with bind flag 0 first goes through a bind prompt.
 * uploadSyncLoginInfo then confirms the sync, and doLogin hands the account to Launcher and caches
 * it. Text without an event ID is handled as a web link, or else rejected. All these steps share
 * isWorking, and each failure path shown here clears it so the scanner takes new codes again.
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
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Builds on the scanning library's CaptureActivity and supplies its own layout and result
 * handling.
 */
public class ScannerActivity extends CaptureActivity implements Handler.Callback {

    private DecoratedBarcodeView decoratedBarcodeView;
    private HandlerUtil.HandlerHolder handlerHolder;
    private TextView zxing_toast_view;
    private TextView tv_course;
    /**
     * Account decoded from the last fetched event. uploadSyncLoginInfo and the guest prompt both
     * read it, so getQRByEventId must set it before either of them runs.
     */
    private AsyncAccount account;
    /**
     * Set when a scan starts being processed and cleared when that attempt ends; while it is true,
     * further scan results are ignored.
     */
    private boolean isWorking;
    private Button btn_history;
    private ImageView iv_back;
    private LoadingView loadingView;
    private SyncAccountWindow syncAccountWindow;
    /**
     * Last synced account, read from storage in initView; when it exists, the history button logs
     * straight into it.
     */
    private AsyncAccount cacheAsync = null;

    @Override
    protected DecoratedBarcodeView initializeContent() {
        //手动设置界面
        setContentView(R.layout.activity_scanner);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        decoratedBarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Square framing area sized at 70% of the screen height; for example, a 1080 px tall
        // screen gives a 756 x 756 px frame.
        int size = (int) (DensityUtil.getScreenHeight(this) * 0.7);
        decoratedBarcodeView.getBarcodeView().setFramingRectSize(new Size(size, size));

        initView();
        return decoratedBarcodeView;
    }

    @Override
    protected void onCaptureManagerReady(CaptureManager capture) {
        /**
         * 控件加载完毕后可以操作
         */
        LOG.i("manager is ready", "");
        capture.setResultIntercept(new CaptureResultIntercept() {
            // Time of the last accepted scan; because it starts at 0, the first result always
            // passes the 3000 ms check.
            private long start;

            @Override
            public boolean onInterceptResult(BarcodeResult result) {
                // A result is handled only if more than 3000 ms have passed since the last
                // accepted one and no attempt is running; a result 2500 ms after the previous one
                // is dropped.
                long now = System.currentTimeMillis();
                if (now - start > 3000 && !isWorking) {
                    isWorking = true;
                    start = now;
                    String text = result.getText();
                    String eventId = AsyncAccount.getEventIdByUrl(text);

                    if (!StringUtils.isEmpty(eventId)) {
                        umevemt(ScanType.login);
                        getQRByEventId(eventId);
                    } else {
                        // Text without an event ID: web links and WeChat codes are handled by
                        // filter, which resets the flag here; anything else is reported as
                        // unreadable, and cannotRead also resets the flag.
                        if (!filter(text)) {
                            cannotRead();
                        } else {
                            isWorking = false;
                        }
                    }
                    LOG.i("eventId", eventId);
                    LOG.i("onInterceptResult", text);
                }
                // Returns true whether or not the result was handled.
                return true;
            }
        });
    }

    /**
     * Turns the scan kind into the label sent with ACC_PH_scanSuccess; Third has no case, so it
     * falls to default and sends an empty label.
     */
    private void umevemt(ScanType wxLogin) {
        String type = "";
        switch (wxLogin) {
            case WXLogin:
                type = "WXLogin";
                break;
            case getPH:
                type = "getPH";
                break;
            case login:
                type = "login";
                break;
            case other:
                type = "other";
                break;
            default:
                break;
        }
        UMEvent.onEvent(this, "ACC_PH_scanSuccess", type);
    }

    private boolean filter(String text) {
        // Checked before the http prefix test, so a WeChat link only shows a toast and is never
        // opened in the browser.
        if (text.contains("weixin.qq.com")) {
            ToastUtil.show(this, "使用微信扫码登录");
            umevemt(ScanType.WXLogin);
            return true;
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            umevemt(ScanType.other);
            openBrowser(text);
            finish();
            return true;
        }
        return false;
    }

    private void openBrowser(String link) {
        //跳转到浏览器
        Intent intent = new Intent();
        // This action string is Intent.ACTION_VIEW, so the system chooses an app that can show the
        // link.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(link);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 图片无法识别
     */
    private void cannotRead() {
        isWorking = false;
        ToastUtil.show(ScannerActivity.this, "无法识别，请查看使用教程");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        handlerHolder = new HandlerUtil.HandlerHolder(this);
        syncAccountWindow = new SyncAccountWindow(this);
        zxing_toast_view = (TextView) findViewById(R.id.zxing_toast_view);
        tv_course = (TextView) findViewById(R.id.tv_course);
        btn_history = (Button) findViewById(R.id.btn_history);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The history button and the tutorial text depend on whether a cached account exists. With
        // one, the button logs in directly and the tutorial text opens the help window. Without
        // one, the tutorial text is hidden and the button opens help instead.
        cacheAsync = AsyncAccount.getCache(this);
        if (cacheAsync != null) {
            btn_history.setText("登录历史账号");
            btn_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMEvent.onEvent(ScannerActivity.this, "ACC_PH_clickHistory");
                    UserLogin userLogin = Launcher.getInstance().getUserLogin();
                    // The SDK's UserLogin supplies the access token; if it is null, the click does
                    // nothing and the scanner stays open.
                    if (userLogin != null) {
                        UserLogin.setUserNickName(cacheAsync.getNk());
                        // Logs in with the cached login type and user name but with the current
                        // initial access token, not a cached one.
                        Launcher.getInstance().callNativeLogin(cacheAsync.getLoginType(), cacheAsync.getUname(), userLogin.getInitAccessToken());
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
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showSyncWindow() {
        if (!syncAccountWindow.isShowing()) {
            syncAccountWindow.show();
        }
    }

    private void dismissSyncWindow() {
        if (syncAccountWindow.isShowing()) {
            syncAccountWindow.dismiss();
        }
    }

    /**
     * Codes 1012 and -1 replace the hint text in red, 1013 and 1015 show toasts, and any other
     * code restores the default hint in its normal colour. -1 is passed by this class's own
     * network-error callbacks.
     */
    private void showToastMessage(String code) {
        if (code.equals("1012")) {
            zxing_toast_view.setText("二维码已过期，请重新扫描");
            zxing_toast_view.setTextColor(Color.parseColor("#ff0000"));
        } else {
            if (code.equals("1013")) {
                ToastUtil.show(this, "请扫描" + DeviceState.getAppName(this) + "TV版同步账号二维码");
            } else if (code.equals("1015")) {
                ToastUtil.show(this, "手机端与电视端版本不匹配，请重新下载");
            } else {
                if (code.equals("-1")) {
                    zxing_toast_view.setText("网络连接失败，请检查网络");
                    zxing_toast_view.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    zxing_toast_view.setText("将“账号同步”二维码放入框内");
                    zxing_toast_view.setTextColor(getResources().getColor(R.color.white_f0f0f0));
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private enum ScanType {
        login, getPH, WXLogin, other , Third
    }

    public void showSyncGuestToast() {
        // The prompt is built once and then reused. Both its WeChat action and guest-login
        // completion go on to the upload, and dismissing it frees the scanner for the next code.
        if (guestToastWindow == null) {
            guestToastWindow = new BindGuestToastWindow(this, account, new BindGuestToastWindow.BindGuestToastInterface() {
                @Override
                public void onWeichatClickListener() {
                    uploadSyncLoginInfo();
                }

                @Override
                public void onGuestLoginComplete(boolean success) {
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

    public void dismissSyncGuestToast() {
        if (guestToastWindow != null && guestToastWindow.isShowing()) {
            guestToastWindow.dismiss();
        }
    }

    private BindGuestToastWindow guestToastWindow;

    /**
     * Shows the loading view, then fetches the sync data for the event ID; each callback hides the
     * view again.
     */
    public void getQRByEventId(final String eventId) {
        showLoadingView();
        Api.getQRByEventId(eventId, new Api.ApiCallback<SyncInfo>() {
            @Override
            public void onError(Exception e) {
                showToastMessage("-1");
                hideLoadingView();
                isWorking = false;
            }

            @Override
            public void onResponse(SyncInfo response) {
                hideLoadingView();
                // Code 0 with a decoded account that has a user name continues the sync. A
                // response with another code shows that code's message, and a null response only
                // resets the flag.
                if (null != response && response.getCode() == 0) {
                    String info = response.getInfo();
                    account = AsyncAccount.getAccountByContent(info);
                    if (account != null && !StringUtils.isEmpty(account.getUname())) {
                        account.setEventId(eventId);
                        UserLogin.setUserNickName(account.getNk());
                        // A guest account (login type 0, as mapped in scanLoginSuccessTotal) with
                        // bind flag 0 sees the bind prompt first; every other account uploads at
                        // once.
                        if (account.getLoginType() == 0 && account.getBindFlag() == 0) {
                            showSyncGuestToast();
                        } else {
                            //上传数据，同步账号
                            uploadSyncLoginInfo();
                        }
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


    /**
     * Expects account to be non-null with its event ID already set by getQRByEventId. Reports the
     * sync to the server; on code "0" it attaches the current initial access token and logs in.
     */
    private void uploadSyncLoginInfo() {
        showLoadingView();
        Api.syncUpload(account.getEventId(), new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception e) {
                showToastMessage("-1");
                hideLoadingView();
                isWorking = false;
            }

            @Override
            public void onResponse(String response) {
                // The raw string response is parsed here; a null result means the body could not
                // be read as a sync result.
                SyncResultInfo info = GsonUtil.parseJsonToBean(response, SyncResultInfo.class);
                if (info != null) {
                    String code = info.getCode();
                    if (!StringUtils.isEmpty(code)) {
                        if (code.equals("0")) {
                            if (account != null) {
                                //设置token
                                UserLogin userLogin = Launcher.getInstance().getUserLogin();
                                if (userLogin != null) {
                                    account.setToken(userLogin.getInitAccessToken());
                                }
                                LOG.i("account", account.toString());
                                doLogin(account);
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
                // Runs after whichever branch above was taken, including the one that logged in.
                hideLoadingView();
            }
        });
    }

    /**
     * 回调上游，进行登录操作
     */
    private void doLogin(AsyncAccount asyncAccount) {
        // Sends analytics, logs in through Launcher with the account's token, and caches the
        // account for the history button. It then closes the scanner and the TV login view and
        // frees the flag.
        UMEvent.onEvent(this, "ACC_PH_scanLoginSuccess");
        scanLoginSuccessTotal(this, LoginType.Scan, asyncAccount.getLoginType());
        Launcher.getInstance().callNativeLogin(asyncAccount.getLoginType(), asyncAccount.getUname(), asyncAccount.getToken());
        AsyncAccount.saveCache(this, asyncAccount);
        closeScanner();
        isWorking = false;
    }

    public enum LoginType{
        Auto, Scan
    }

    /**
     * Builds the ACC_PH_synchLoginSuccessNew event. Login types 1, 2, 3 and 0 map to WeiXin, SMS,
     * Third and Guest, and any other type gives an empty string. For example, a Scan login of type
     * 2 sends LoginType=scan and AccTpye=SMS.
     */
    public static void scanLoginSuccessTotal(Context context, LoginType type, int loginType) {
        Map<String, String> map = new HashMap<>();
        String tpye = "";
        switch (loginType) {
            case 1:
                tpye = "WeiXin";
                break;
            case 2:
                tpye = "SMS";
                break;
            case 3:
                tpye = "Third";
                break;
            case 0:
                tpye = "Guest";
                break;
            default:
                break;
        }
        String use = "";
        switch (type) {
            case Auto:
                use = "auto";
                break;
            case Scan:
                use = "scan";
                break;
            default:
                break;
        }
        map.put("LoginType", use);
        map.put("AccTpye", tpye);
        UMEvent.onEvent(context, "ACC_PH_synchLoginSuccessNew", map);
    }

    @Override
    protected void onDestroy() {
        // Closes any window still open so it does not outlive the activity; each helper first
        // checks whether its window is showing.
        super.onDestroy();
        dismissSyncWindow();
        dismissSyncGuestToast();
        hideLoadingView();
    }

    /**
     * Finishes this activity, then asks Launcher to dismiss its TV login view.
     */
    private void closeScanner() {
        finish();
        Launcher.getInstance().dismissLoginTv();
    }

    /**
     * Creates the loading view on first use and shows it only if it is not already showing, so
     * repeated calls leave a single view on screen.
     */
    private void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    private void hideLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    /**
     * Used by the tutorial text or, when there is no history, by the history button; it logs the
     * help click and shows the sync window.
     */
    private class ShowWindowListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(ScannerActivity.this, "ACC_PH_clickHelp");
            showSyncWindow();
        }
    }
}
