/*
 * A customer-service dialog showing a QR image, a QQ number label, a three-image guide carousel
 * and a small loading animation. The base constructor runs initView first, which finds the views,
 * so the constructor body can then load the QR image and set the label. The animation starts 500
 * ms after setup on the dialog's own handler. On dismiss, that handler's pending work is dropped,
 * the animation stops and the stay time is reported, paired with onUMEventStart on show.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.utils.PicassoRoundTransform;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceWindow extends BaseDialog {

    private ImageView iv_qr_pic;
    private TextView tv_qqNumber;
    private LoadingViewSmall loading_small;
    private SlideShowView slide_show_view;
    private MyHanlder myHanlder;

    /**
     * A plain Handler bound to the creating thread's looper. It lets dismissal cancel only this
     * dialog's own pending callbacks.
     */
    private static class MyHanlder extends Handler {
    }


    protected CustomServiceWindow(Context context, String qrUrl, String qqNumber) {
        super(context);

        // Picasso loads the image asynchronously into the view that initView has already found.
        Picasso.with(context).load(qrUrl).transform(new PicassoRoundTransform(32)).into(iv_qr_pic);

        tv_qqNumber.setText("QQ : " + qqNumber);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_custom_service;
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void initView(View rooView) {
        myHanlder = new MyHanlder();
        iv_qr_pic = (ImageView) rooView.findViewById(R.id.iv_qr_pic);
        slide_show_view = (SlideShowView) rooView.findViewById(R.id.slide_show_view);
        tv_qqNumber = (TextView) rooView.findViewById(R.id.tv_qq_number);
        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        initCarousel();
        initEvent();
        myHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_small.start();
            }
        },500);
    }

    private void initEvent() {
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                onUMEventStart();
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Passing null drops every pending callback, so dismissing within the first 500 ms
                // keeps the loading animation from ever starting.
                myHanlder.removeCallbacksAndMessages(null);
                loading_small.stop();
                onUMEventEnd();
            }
        });
    }

    private void initCarousel() {
        ScrollImageBean bean1 = new ScrollImageBean(R.drawable.qq_guide1);
        ScrollImageBean bean2 = new ScrollImageBean(R.drawable.qq_guide2);
        ScrollImageBean bean3 = new ScrollImageBean(R.drawable.qq_guide3);
        final List<ScrollImageBean> data = new ArrayList<>();
        data.add(bean1);
        data.add(bean2);
        data.add(bean3);


        // Posted with zero delay, so setImages runs in a later message on Launcher.handler rather
        // than inside initView.
        Launcher.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slide_show_view.setImages(data);
            }
        }, 0);
    }


    @Override
    public void onBackPressed() {
        // The base dialog is non-cancelable, so super does not close it. The explicit dismiss is
        // what lets the back key close this window.
        super.onBackPressed();
        dismiss();
    }
}
