package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.widgets.CarouselFigureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a help guide as an image carousel of two captioned steps. The carousel timer starts when
 * the dialog is shown and is cancelled on dismiss, so it only runs while visible. Both the back
 * icon and the back key close the dialog through onBackPressed.
 */
public class SyncAccountWindow extends BaseDialog {
    private CarouselFigureView carouselFigureView;
    private ImageView iv_back;

    public SyncAccountWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_sync_account;
    }

    @Override
    public void initView(View rooView) {
        carouselFigureView = (CarouselFigureView) rooView.findViewById(R.id.carousel_view);
        iv_back = (ImageView) rooView.findViewById(R.id.iv_back);
        // The carousel data is loaded during view setup, before the show listener starts its
        // timer.
        initCarousel();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The timer is started on show and cancelled on dismiss as a pair; keep both if
                // either changes.
                carouselFigureView.startTime();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                carouselFigureView.cancelTime();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // A colour int of 0 is fully transparent.
        return 0;
    }

    private void initCarousel() {
        // Each bean holds an image, an indicator drawable and a caption; list order is display
        // order.
        ScrollImageBean bean1 = new ScrollImageBean(R.drawable.phone_scan_help1, R.drawable.guide_point1, "1.登录游戏");
        ScrollImageBean bean2 = new ScrollImageBean(R.drawable.phone_scan_help2, R.drawable.guide_point2, "2.按遥控器【菜单】键");
        List<ScrollImageBean> data = new ArrayList<>();
        data.add(bean1);
        data.add(bean2);
        carouselFigureView.setCarouselFigureData(data);
    }

    @Override
    public void onBackPressed() {
        // Dialog.onBackPressed only cancels a cancelable dialog, so the explicit dismiss closes it
        // in either case.
        super.onBackPressed();
        dismiss();
    }
}
