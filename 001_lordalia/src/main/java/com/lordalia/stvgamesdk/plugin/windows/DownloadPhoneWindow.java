/*
 * Each time the dialog is shown, createQrCode starts the spinner, reads the download address from
 * the online switches of Launcher.mChannel, and builds the QR bitmap with a centre logo on the
 * computation scheduler. The bitmap or error comes back on the main thread, where it is shown in
 * the image view or as a toast, and both paths stop the spinner. Dismissing stops the spinner too,
 * and BACK on key-down closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitch;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitchUtils;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Window of the login screen's download button: a QR code of the phone version's download address,
 * which the "downPHGame" switch of the online config carries.
 */
public class DownloadPhoneWindow extends BaseDialog {
    private ImageView iv_download_qr;
    private LoadingViewSmall loading_small;

    public DownloadPhoneWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_download_phone;
    }

    @Override
    public void initView(View rooView) {
        iv_download_qr = (ImageView) rooView.findViewById(R.id.iv_download_qr);
        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        TopBarLayout topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("下载手机版", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every showing, so the address is read again and a new code is built each
                // time.
                createQrCode();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the spinner if the dialog closes before the code is ready; a result
                // arriving afterwards still calls stop and sets the image.
                loading_small.stop();
            }
        });
    }

    private String getDownloadUrl() {
        // A null switch map, or no "downPHGame" entry, gives a null address, which createQrCode
        // reports as an error.
        Map<String, OnlineSwitch> openItems = OnlineSwitchUtils.getInstance().getOpenItems(Launcher.mChannel);
        if (openItems == null) {
            return null;
        }
        OnlineSwitch downPhone = openItems.get(OnlineSwitchUtils.SWITCH_DOWN_PHGAME);
        return downPhone == null ? null : downPhone.getDownloadUrl();
    }

    private void createQrCode() {
        loading_small.start();
        // Read on the calling thread before subscribing; it is final so the background callback
        // can use it.
        final String downloadUrl = getDownloadUrl();
        // subscribeOn below runs this block on Schedulers.computation(), and observeOn delivers
        // its results on the Android main thread, so decoding and generation stay off the UI
        // thread while every view update happens on it.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // A null or empty address fails at once without decoding the logo; the exception's
                // message becomes the toast text.
                if (TextUtils.isEmpty(downloadUrl)) {
                    subscriber.onError(new Exception("APP下载地址为空~"));
                    return;
                }
                // The logo is decoded afresh for each code and passed to QRCodeUtil with the
                // address.
                Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
                Bitmap qrCode = QRCodeUtil.generateQrCodeBitmap(mContext, downloadUrl, logo);
                // A null bitmap from the generator is treated as failure.
                if (qrCode == null) {
                    subscriber.onError(new Exception("二维码生成失败~"));
                } else {
                    subscriber.onNext(qrCode);
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    // Nothing to do here: onNext has already shown the code and stopped the
                    // spinner.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Stops the spinner first so it does not keep turning behind the toast.
                        loading_small.stop();
                        ToastUtil.show(mContext, throwable.getMessage());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The bitmap is handed to GlideUtils to show in iv_download_qr.
                        GlideUtils.loadBitmap(mContext, bitmap, iv_download_qr);
                        loading_small.stop();
                    }
                });
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down BACK closes the dialog and is consumed; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
