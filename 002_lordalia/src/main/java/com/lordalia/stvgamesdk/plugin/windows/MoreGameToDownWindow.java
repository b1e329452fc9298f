/*
 * Shows a dialog with a QR code that a phone can scan to download a game. The dialog is filled
 * from an OnlineSwitch, which must be set before the dialog is shown. When the dialog appears,
 * initData writes the title, platform note and caption, then createQrCode builds the bitmap on a
 * computation thread and delivers it, or an error toast, on the main thread. A small spinner runs
 * from the start of generation until a result or error arrives, or until the dialog is dismissed.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitch;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreGameToDownWindow extends BaseDialog {

    private LoadingViewSmall loadingViewSmall;
    private TopBarLayout topBarLayout;
    private TextView tv_support;
    private TextView tv_bottom_dec;
    private ImageView iv_QRCode;
    /**
     * Read in initData and again on the background thread in createQrCode. If setOnlineSwitch was
     * not called before show(), the first read hits a null reference.
     */
    private OnlineSwitch onlineSwitch;

    public void setOnlineSwitch(OnlineSwitch onlineSwitch) {
        this.onlineSwitch = onlineSwitch;
    }

    public MoreGameToDownWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.more_game_todown_window;
    }

    @Override
    public void initView(View rooView) {
        tv_support = (TextView) rooView.findViewById(R.id.tv_support);
        tv_bottom_dec = (TextView) rooView.findViewById(R.id.tv_bottom_dec);
        iv_QRCode = (ImageView) rooView.findViewById(R.id.iv_QRCode);
        loadingViewSmall = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        // Binding is deferred to show time, so an OnlineSwitch set after construction is still
        // picked up. Each later show runs initData again and starts a fresh QR generation.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initData();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the spinner if the dialog is dismissed before QR generation finishes.
                loadingViewSmall.stop();
            }
        });

    }

    private void initData() {
        String supportStr = onlineSwitch.getAppPlatform();
        String gameName;
        // A null or empty app name falls back to a generic label, which is used both in the title
        // and in the bottom caption.
        if (TextUtils.isEmpty(onlineSwitch.getAppName())) {
            gameName = "更多游戏";
        } else {
            gameName = onlineSwitch.getAppName();
        }

        topBarLayout.setTitleAndAction("下载" + gameName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreGameToDownWindow.this.dismiss();
            }
        });

        // A platform of "and" gives the Android-only note and "ios" gives the iPhone-only note,
        // both matched case-insensitively. Any other value, including null, hides the label with
        // INVISIBLE, which keeps its layout space, unlike GONE.
        tv_support.setVisibility(View.VISIBLE);
        if (supportStr != null && supportStr.equalsIgnoreCase("and")) {
            tv_support.setText("（仅支持安卓手机）");
        } else if (supportStr != null && supportStr.equalsIgnoreCase("ios")) {
            tv_support.setText("（仅支持苹果手机）");
        } else {
            tv_support.setVisibility(View.INVISIBLE);
        }

        tv_bottom_dec.setText("扫码下载【" + gameName + "】手机版");
        createQrCode();
    }

    private void createQrCode() {
        loadingViewSmall.start();
        // The Observable either emits one bitmap and completes, or fails with a readable message.
        // It fails when the download URL is empty or when the generator returns null, and onError
        // shows that message as a toast.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {

            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                String downloadUrl = onlineSwitch.getDownloadUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    subscriber.onError(new Exception("APP下载地址为空~"));
                } else {
                    // The centre logo is decoded from resources on the worker thread and passed to
                    // the generator along with the URL.
                    Bitmap logobm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
                    Bitmap qrCodeBitmap = QRCodeUtil.generateQrCodeBitmap(getContext(), downloadUrl, logobm);
                    if (qrCodeBitmap == null) {
                        subscriber.onError(new Exception("二维码生成失败~"));
                    } else {
                        subscriber.onNext(qrCodeBitmap);
                        subscriber.onCompleted();
                    }
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    // Nothing to do here, because onNext already shows the bitmap and stops the
                    // spinner.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors without a message are dropped silently. The spinner is stopped
                        // either way.
                        loadingViewSmall.stop();
                        if (throwable.getMessage() != null) {
                            ToastUtil.show(mContext, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The generated bitmap is handed to GlideUtils to put into the QR
                        // ImageView, and the spinner is stopped only after that call.
                        GlideUtils.loadBitmap(getContext(), bitmap, iv_QRCode);
                        loadingViewSmall.stop();
                    }
                });
    }

    @Override
    public int getBackGroundColor() {
        // ARGB value with alpha zero, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN dismisses the dialog, but the event still goes to super, whose
        // result is returned.
        if (event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK){
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
