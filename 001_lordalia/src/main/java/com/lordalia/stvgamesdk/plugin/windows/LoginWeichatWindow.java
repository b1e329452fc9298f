/*
 * Shows a WeChat QR-code login dialog and polls the server until the scan succeeds, polling runs
 * out or the user leaves. Showing the dialog requests the QR URL, draws it into an image file on a
 * background thread, and posts the first poll only after that image is set on the main thread.
 * Each poll re-posts itself through the shared handler until a success flag arrives; success sets
 * loginSuccess, notifies the LoginStatus callback and passes the response to Launcher. Dismissal
 * cancels any pending poll and, unless login succeeded and if showTvDialog is set, opens the TV
 * login instead.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.QRCodeInfo;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信登录二维码弹窗
 */
public class LoginWeichatWindow extends BaseDialog implements View.OnClickListener {

    private Button btn_other_way;
    private ImageView iv_qr_pic;
    private PercentRelativeLayout rl_qr_root;
    private SlideShowView slide_show_view;
    private LoadingViewSmall loading_small;
    /**
     * Posted repeatedly on myHanlder; endPoll removes it, so both must be the same instances
     * created in initView.
     */
    private PollRunnable pollRunnable;//轮询机制，隔一段时间去请求接口
    private MyHanlder myHanlder;
    /**
     * Optional callback told about a successful login; may be null.
     */
    private LoginStatus loginStatus;
    /**
     * When true, a dismissal without a successful login falls back to the TV login window.
     */
    private boolean showTvDialog;//是否展示tv二维码登陆
    /**
     * Counts issued status requests; it goes back to 0 only on the give-up path, so it carries
     * over between shows otherwise.
     */
    private int checkLoginCount;//检查登陆状态次数
    /**
     * Set before dismiss on success so the dismiss listener skips the TV-login fallback; reset on
     * every show.
     */
    private boolean loginSuccess;
    /**
     * Current delay in milliseconds between polls; starts at 3000 and, once raised to 5000, is
     * never set back.
     */
    private int duration;

    /**
     * Polling gives up when checkLoginCount exceeds this, so 61 requests are sent and the 62nd
     * tick dismisses the dialog.
     */
    private static final int CHECK_LOGIN_TIMES = 60;//登录状态最长获取次数
    //获取登陆状态间隔
    private static final int CHECK_LOGIN_DURATION = 3000;
    /**
     * Longer interval used after a third of the allowed checks: requests 22 and later, with their
     * retries, wait 5000 ms.
     */
    private static final int CHECK_LOGIN_DURATION2 = 5000;


    public LoginWeichatWindow(Context context, LoginStatus loginStatus) {
        super(context);
        this.loginStatus = loginStatus;
        duration = CHECK_LOGIN_DURATION;
    }

    public void setShowTvDialog(boolean showTvDialog) {
        this.showTvDialog = showTvDialog;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_weichat;
    }

    @Override
    public void initView(View rooView) {
        // Handler created with no Looper argument binds to the Looper of the thread running
        // initView, so polls run on that thread.
        myHanlder = new MyHanlder();
        pollRunnable = new PollRunnable();
        btn_other_way = (Button) rooView.findViewById(R.id.btn_other_way);
        iv_qr_pic = (ImageView) rooView.findViewById(R.id.iv_qr_pic);
        slide_show_view = (SlideShowView) rooView.findViewById(R.id.slide_show_view);
        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        btn_other_way.setOnClickListener(this);
        btn_other_way.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UMEvent.onEvent(mContext, "WEICHAT_other_btn_selected");
                }
            }
        });
        rl_qr_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_qr_root);
        rl_qr_root.setNextFocusLeftId(R.id.btn_other_way);
        rl_qr_root.setNextFocusRightId(R.id.btn_other_way);
        rl_qr_root.setNextFocusUpId(R.id.btn_other_way);
        // Each show restarts the whole sequence: fresh QR fetch, carousel, loading animation and
        // the analytics start event.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loginSuccess = false;
                // Clears focus from the other-way button so the dialog opens without that button
                // selected.
                btn_other_way.clearFocus();
                getQrInfo();
                initCarousel();
                loading_small.start();
                onUMEventStart();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Must run first so no queued poll fires checkLoginStatus after the dialog is
                // gone.
                endPoll();
                // Successful login and a false showTvDialog both skip the TV-login fallback.
                if (!loginSuccess && showTvDialog) {
                    Launcher.getInstance().showLoginTv();
                }
                loading_small.stop();
                onUMEventEnd();
            }
        });
    }

    /**
     * 初始化轮播图
     */
    private void initCarousel() {
        ScrollImageBean bean1 = new ScrollImageBean(R.drawable.wx_help1);
        ScrollImageBean bean2 = new ScrollImageBean(R.drawable.wx_help2);
        ScrollImageBean bean3 = new ScrollImageBean(R.drawable.wx_help3);
        List<ScrollImageBean> data = new ArrayList<>();
        data.add(bean1);
        data.add(bean2);
        data.add(bean3);
        // The three help images are rebuilt and set again on every show.
        slide_show_view.setImages(data);
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent ARGB, so only the layout's own views are visible.
        return Color.parseColor("#00000000");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //其他登录方式
            case R.id.btn_other_way:
                UMEvent.onEvent(mContext, "WEICHAT_other_btn_clicked");
                // Dismissing goes through the dismiss listener, which may open the TV login.
                dismiss();
                break;
        }
    }

    /**
     * 获取二维码信息
     */
    private void getQrInfo() {
        // Without a network only a toast is shown; nothing retries, so no QR code appears for this
        // show.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
        } else {
            Api.getQrUrl(new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    // Retries at once, with no delay or limit, for as long as the dialog is
                    // showing.
                    e.printStackTrace();
                    if (isShowing()) {
                        getQrInfo();//重新获取二维码
                        ToastUtil.show(mContext, "二维码加载失败，正在重试");
                    }
                }

                @Override
                public void onResponse(String response) {
                    final QRCodeInfo info = GsonUtil.parseJsonToBean(response, QRCodeInfo.class);
                    // Only a flag of exactly "success" draws the code; any other flag is logged
                    // and no poll starts.
                    if (info.getFlag() != null && info.getFlag().equals("success")) {
                        try{
                            showQrCodePic(info.getQrCodeUrl());
                        }catch (Throwable e){
                            LOG.i("showQrCodePic onResponse",e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        LOG.i("微信登录获取二维码失败", response);
                    }
                }
            });
        }
    }

    /**
     * 展示获取到的二维码二维码信息
     */
    private void showQrCodePic(String url) {
        if (TextUtils.isEmpty(url)) {
            LOG.e("Launcher", "二维码地址为空");
        } else {
            // The URL arrives percent-encoded and is decoded before it is put into the QR code.
            final String decodeUrl = URLDecoder.decode(url);
            LOG.e("showQrCodePic decodeUrl", decodeUrl);
            // A timestamp in the name gives every attempt its own file in the app's private files
            // directory.
            final String filePath = mContext.getFilesDir() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
            LOG.i("showQrCodePic", "获取二维码中间图片");
            // Decoded on the calling thread before the work moves off it; the image is passed to
            // the QR drawing step.
            final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
            LOG.i("showQrCodePic", "获取二维码中间图片 end");
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    LOG.i("生成二维码图片", "start");
                    // Runs on a new thread; draws an 800 by 800 QR image of the decoded URL with
                    // the centre image and writes it to filePath, returning whether that worked.
                    boolean result = QRCodeUtil.createQRImage(decodeUrl, 800, 800, bitmap, filePath);
                    LOG.i("生成二维码图片", "end");
                    if (result) {
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        // An exception during QR drawing triggers a fresh fetch of the QR URL,
                        // like a failed request.
                        @Override
                        public void onError(Throwable e) {
                            LOG.e("Launcher", "展示二维码失败！");
                            e.printStackTrace();
                            if (isShowing()) {
                                getQrInfo();//重新获取二维码
                                ToastUtil.show(mContext, "二维码加载失败，正在重试");
                            }
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                LOG.i("设置二维码bitmap", String.valueOf(aBoolean));
                                // Reloads the image from the file just written rather than holding
                                // the generated bitmap in memory.
                                iv_qr_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                // Polling starts only after the code is visible and only while the
                                // dialog is still showing.
                                if (isShowing()) {
                                    myHanlder.postDelayed(pollRunnable, duration);
                                }
                            } else {
                                // A false result is only logged: no retry and no polling for this
                                // show.
                                LOG.e("Launcher", "展示二维码失败！");
                            }
                        }
                    });
        }
    }

    /**
     * 轮询请求接口获取登录状态
     */
    private void checkLoginStatus() {
        // Without a network the poll chain ends here, since nothing re-posts the runnable.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
        } else if (checkLoginCount > CHECK_LOGIN_TIMES) {
            ToastUtil.show(mContext, "可以选择其他登录方式");
            checkLoginCount = 0;
            dismiss();
        } else {
            // With the limit 60 this is true from the 22nd request on (count 21 before the
            // increment).
            if (checkLoginCount > CHECK_LOGIN_TIMES / 3) {
                //轮询一定次数后延长间隔
                duration = CHECK_LOGIN_DURATION2;
            }
            checkLoginCount++;
            Api.checkWeiChatLogin(new Api.ApiCallback<InitInfo>() {
                @Override
                public void onError(Exception e) {
                    // Request failures are treated like "not yet" and keep polling at the current
                    // interval.
                    myHanlder.postDelayed(pollRunnable, duration);
                }

                @Override
                public void onResponse(InitInfo response) {
                    LOG.i("checkLogin:", response.getFlag());
                    // A flag of "0" means logged in; any other value, including null, keeps
                    // polling.
                    if (response.getFlag() != null && response.getFlag().equals("0")) {
                        // Set before dismiss so the dismiss listener sees the login as successful
                        // and skips the TV fallback.
                        loginSuccess = true;
                        endPoll();
                        if (loginStatus != null) {
                            loginStatus.onComplete(true);
                        }
                        dismiss();
                        UserLogin.setUserNickName(response.getUserNickName());
                        Launcher.getInstance().callNativeLogin(1, response);
                    } else {
                        myHanlder.postDelayed(pollRunnable, duration);
                    }
                }
            });
        }
    }

    /**
     * Checks isShowing when it fires, so a run queued before dismissal does nothing.
     */
    private class PollRunnable implements Runnable {

        @Override
        public void run() {
            if (isShowing()) {
                checkLoginStatus();
            }
        }
    }

    /**
     * Adds nothing to Handler; used only to post and cancel pollRunnable.
     */
    private static class MyHanlder extends Handler {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismissing explicitly also triggers the dismiss listener's cleanup and the TV fallback.
        dismiss();
    }

    private void endPoll() {
        myHanlder.removeCallbacks(pollRunnable);
    }
}
