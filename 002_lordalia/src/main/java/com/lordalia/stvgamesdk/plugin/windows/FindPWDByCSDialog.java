/*
 * Shows a customer-service contact dialog for password recovery, filled from a server lookup keyed
 * by the app id. initView binds the views and starts getService, whose callback hands the first
 * returned contact entry to setData, which stores the phone and QQ numbers and writes the labels.
 * When the dialog is shown, the device type decides the layout: on phones the two text entries
 * become tappable and route to onClick to dial or open QQ, otherwise a QR code image is shown
 * instead.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CustomListInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.QQUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;

/**
 * 通过客服找回密码
 */
public class FindPWDByCSDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "FindPWDByCSDialog";
    private TextView tv_servise_phone;
    private TextView tv_servise_qq;
    private ImageView im_qq;
    private TextView tv_title;
    private Button ib_close;
    /**
     * Both numbers stay null until a successful response reaches setData, so a tap before then
     * passes null on to the call or QQ helper.
     */
    private String phonenumber;
    private String qqNumber;

    @Override
    public int getLayout() {
        return R.layout.layout_find_pwd_bycs_dialog;
    }

    public FindPWDByCSDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    public void initView(View rooView) {
        tv_servise_phone = (TextView) rooView.findViewById(R.id.tv_servise_phone);
        tv_servise_qq = (TextView) rooView.findViewById(R.id.tv_servise_qq);
        im_qq = (ImageView) rooView.findViewById(R.id.im_qq);
        tv_title = (TextView) rooView.findViewById(R.id.tv_title);
        tv_title.setText("联系客服申诉找回");
        ib_close = (Button) rooView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The device check runs at show time: phones get a visible close button, a hidden QR image
        // and click handling on both text entries; other devices keep the close button's space but
        // hide it, show the QR image and attach no text listeners.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                if (DensityUtil.isPhone(mContext)) {
                    ib_close.setVisibility(View.VISIBLE);
                    im_qq.setVisibility(View.GONE);
                    tv_servise_qq.setClickable(true);
                    tv_servise_qq.setOnClickListener(FindPWDByCSDialog.this);
                    tv_servise_phone.setClickable(true);
                    tv_servise_phone.setOnClickListener(FindPWDByCSDialog.this);
                } else {
                    ib_close.setVisibility(View.INVISIBLE);
                    im_qq.setVisibility(View.VISIBLE);
                }

            }
        });
        // The request starts inside initView, so its response may arrive before or after onShow
        // runs.
        getService();
    }

    @Override
    public void onClick(View v) {
        // Only the two text entries reach this method, and they are wired only in the phone branch
        // of the show listener.
        switch (v.getId()) {
            case R.id.tv_servise_phone:
                Util.callPhone(mContext, phonenumber);
                break;
            case R.id.tv_servise_qq:
                QQUtil.jumpToQQ(mContext, qqNumber);
                break;
        }

    }

    @Override
    public int getBackGroundColor() {
        // An ARGB value with zero alpha, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on ACTION_DOWN, and the event still goes on to the superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void getService() {
        Api.customList(String.valueOf(Launcher.mAppId), new Api.ApiCallback<CustomListInfo>() {
            @Override
            public void onError(Exception e) {
                LOG.e("customList", "Exception:" + e.toString());
            }

            @Override
            public void onResponse(CustomListInfo response) {
                LOG.e("customList", "response:" + GsonUtil.toString(response));
                // Only a non-null response whose flag equals "success" is used; otherwise, or with
                // an empty list, the labels keep their layout text.
                if (response != null && response.getFlag().equals("success")) {
                    if (response.getList().size() > 0) {
                        CustomListInfo.Entity entity = response.getList().get(0);
                        setData(entity);
                    }
                }
            }
        });
    }

    /**
     * The QR image is loaded only on non-phone devices, the only case in which it is visible.
     */
    private void setData(CustomListInfo.Entity entity) {
        phonenumber = entity.getCustomerTel();
        qqNumber = entity.getCustomerQQ();
        tv_servise_phone.setText("客服电话 : " + phonenumber);
        if (!DensityUtil.isPhone(mContext)) {
            Picasso.with(mContext).load(entity.getCustomerQQqrcode()).into(im_qq);
        }
        tv_servise_qq.setText("客服QQ : " + qqNumber);
    }
}
