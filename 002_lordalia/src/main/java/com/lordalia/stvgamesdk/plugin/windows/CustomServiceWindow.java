/*
 * Shows a customer-service window with a QR image, a QQ group number and a carousel of three fixed
 * guide images. When the window is shown, it starts a UM event and requests the service list for
 * Launcher.mAppId. If the request succeeds, the first entry replaces the QR image and number
 * through setData. A small loading view starts 500 ms after initView through MyHanlder. Dismissing
 * clears any pending handler work, stops the loader and ends the UM event.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CustomListInfo;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PicassoRoundTransform;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceWindow extends BaseDialog {

    public static final String SERVICE_QQ_NUMBER = "ServiceNumber";//qq号
    public static final String SERVICE_QR_URL = "ServiceQrUrl";//二维码
    private ImageView iv_qr_pic;
    private SlideShowView slide_show_view;
    private TextView tv_qqNumber;

    private LoadingViewSmall loading_small;
    private MyHanlder myHanlder;
    private TopBarLayout topBarLayout;

    protected CustomServiceWindow(Context context) {
        super(context);
    }

    /**
     * setData writes into iv_qr_pic and tv_qqNumber, so this constructor relies on initView having
     * assigned them by the time it runs.
     */
    protected CustomServiceWindow(Context context, String qrUrl, String qqNumber) {
        super(context);
        setData(qrUrl, qqNumber);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_custom_service;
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
        // The loader starts after 500 ms. If the window is dismissed sooner, the dismiss listener
        // removes this pending start.
        myHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_small.start();
            }
        }, 500);

        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A Dialog keeps only one show listener, so this one replaces the listener that initEvent
        // set just before. Each show therefore starts the UM event once and fetches the service
        // data.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onUMEventStart();
                getService();
            }
        });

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

        List<ScrollImageBean> data = new ArrayList<>();
        data.add(bean1);
        data.add(bean2);
        data.add(bean3);
        // Posting with zero delay defers setImages to a later pass of Launcher.handler's loop,
        // rather than running it inside initView.
        Launcher.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slide_show_view.setImages(data);
            }
        }, 0);


    }

    private void getService() {
        Api.customList(String.valueOf(Launcher.mAppId), new Api.ApiCallback<CustomListInfo>() {
            @Override
            public void onError(Exception e) {
                LOG.e("customList", "Exception:" + e.toString());
            }

            @Override
            public void onResponse(CustomListInfo info) {
                LOG.e("customList", "response:" + GsonUtil.toString(info));
                // Only the first entry is used. A non-success flag or an empty list leaves the QR
                // image and number as they were.
                if (info != null && info.getFlag().equals("success") && info.getList().size() > 0) {
                    CustomListInfo.Entity entity = info.getList().get(0);

                    setData(entity.getImgPath(), entity.getQqNum());
                }
            }
        });
    }


    private void setData(String qrUrl, String qqNumber) {
        // Picasso loads the QR image asynchronously. PicassoRoundTransform(32) rounds its corners
        // before it is placed into iv_qr_pic.
        Picasso.with(mContext).load(qrUrl).transform(new PicassoRoundTransform(32))
                .into(iv_qr_pic);
        tv_qqNumber.setText("QQ群: " + qqNumber);
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }


    /**
     * Adds nothing to Handler. Being a static nested class, it holds no reference to the window.
     * It binds to the looper of the thread that creates it in initView.
     */
    private static class MyHanlder extends Handler {

    }
}
