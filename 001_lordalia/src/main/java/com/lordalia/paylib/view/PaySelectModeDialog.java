/*
 * Builds a fullscreen payment-method dialog whose content is a view assembled in code. That view
 * holds a title row with a back button, a product name and price row, and six pay-type buttons,
 * each tagged with a PayType code. The outer class owns the Dialog and forwards setters and button
 * getters to the inner view. Callers set the name and price, register one click listener through
 * setPhonePayClickLsn, then show the dialog. setCurrentPayTypeSelected simulates a click on a
 * button, so it only reaches that listener if registration came first.
 */
package com.lordalia.paylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;

public class PaySelectModeDialog {

    private static final String TAG = "PaySelectModeWindow";
    private PaySelectView mPayView;
    private Context mContext;
    private Dialog dialog;

    public PaySelectModeDialog(Context context) {
        mContext = context;
        mPayView = new PaySelectView(mContext);
        dialog = new Dialog(mContext, R.style.StvPayDialog);
        dialog.setContentView(mPayView);
        // Hides the status bar while the dialog is showing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        //返回点击响应
        mPayView.setBackBtnClickLsn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Window attributes are read, changed and written back. The dialog then spans the full
        // width, with a height of 1080 design units scaled by DisplayHelper.int4scalY.
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        lps.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lps.height = DisplayHelper.int4scalY(1080);
        dialog.getWindow().setAttributes(lps);
    }

    /**
     * 设置支付方式选择窗口监听器
     */
    public void setSelectModeDialogOnKeyLsn(Dialog.OnKeyListener lsn) {
        // A Dialog keeps a single key listener, so each call replaces the previous one.
        dialog.setOnKeyListener(lsn);
    }

    public void showPaySelectWindow() {
        dialog.show();
    }


    /**
     * 添加支付类型按钮及监听器
     */
    public void addPayTypeView(String payid, View.OnClickListener lsn) {
    }

    public boolean isPaySelectModeLoaded() {
        return mPayView.isPaySelectModeLoaded();
    }

    public void setProductName(String name) {
        mPayView.setProductName(name);
    }

    public void setMoney(String name) {
        mPayView.setMoney(name);
    }


    /**
     * The same listener goes to all six pay-type buttons and to payNow. It tells them apart by
     * getTag(), which holds a PayType code, or "-101" for payNow.
     */
    public void setPhonePayClickLsn(View.OnClickListener lsn) {
        mPayView.setPhonePayClickLsn(lsn);
    }

    /**
     * The getters return the live buttons, so callers can change their state or listeners
     * directly.
     */
    public Button getWxBtn() {
        return mPayView.getWxBtn();
    }

    public Button getWxQRBtn() {
        return mPayView.getWxQRBtn();
    }

    public Button getZfbBtn() {
        return mPayView.getZfbBtn();
    }

    public Button getZfbQRBtn() {
        return mPayView.getZfbQRBtn();
    }

    public Button getQQBtn() {
        return mPayView.getQQBtn();
    }

    public Button getQQQRBtn() {
        return mPayView.getQQQRBtn();
    }


    public Button getPayNowBtn() {
        return mPayView.getPayNowBtn();
    }

    /**
     * A vertical LinearLayout built entirely in code. Every field below is assigned during
     * construction through initView, so the setters and getters work as soon as the object exists.
     */
    private class PaySelectView extends LinearLayout {

        /**
         * Id set on the title TextView.
         */
        private static final int ID_TITLE_VIEW = 1511272104;

        private TextView productName, money;
        private LinearLayout payTypeContainer;

        private Button backBtn;

        private Button wx, wxQR, zfb, zfbQR, qq, qqQR;
        private Button payNow;


        public PaySelectView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundResource(R.drawable.guest_bg);
            initView();
        }

        /**
         * 初始化View大布局
         */
        private void initView() {
            // Title first, then content: in this vertical layout, the add order is the
            // top-to-bottom order.
            initTitleView();
            initContentView();
        }

        /**
         * 初始化标题栏View
         */
        private void initTitleView() {
            // The title row height is 165 design units through int4scalX, the same scaling this
            // class uses for widths.
            LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayHelper.int4scalX(165));
            titleLP.gravity = Gravity.CENTER_HORIZONTAL;
            LinearLayout titleLayout = new LinearLayout(mContext);
            titleLayout.setOrientation(HORIZONTAL);
            titleLayout.setLayoutParams(titleLP);

            // The back button is 246 by 174 units, slightly taller than the 165-unit row holding
            // it.
            LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(246), DisplayHelper.int4scalX(174));
            backLp.gravity = Gravity.CENTER_HORIZONTAL;
            backBtn = new Button(getContext());
            backBtn.setLayoutParams(backLp);
            backBtn.setBackgroundResource(R.drawable.stv_pay_back);
            titleLayout.addView(backBtn);

            // The title text fills the width left over after the 246-unit back button.
            LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            textlp.gravity = Gravity.CENTER_HORIZONTAL;
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(textlp);
            tv.setText("支付方式");
            tv.setTextSize(DisplayHelper.getTextScaleSize(45));
            tv.setTextColor(Color.WHITE);
            tv.setId(ID_TITLE_VIEW);
            // With centered gravity, the 150-unit right padding moves the text's center left of
            // the leftover space's midpoint.
            tv.setPadding(0, 0, DisplayHelper.int4scalX(150), 0);
            tv.setGravity(Gravity.CENTER);
            titleLayout.addView(tv);

            addView(titleLayout);
        }


        /**
         * 初始化内容View
         */
        private void initContentView() {
            LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLP.gravity = Gravity.NO_GRAVITY;
            payTypeContainer = new LinearLayout(getContext());
            payTypeContainer.setOrientation(VERTICAL);
            payTypeContainer.setLayoutParams(contentLP);
            payTypeContainer.setBackgroundResource(R.drawable.tv_pay_left);
            // The 500-unit left padding indents every row of the container: product row, divider,
            // spacer and buttons.
            payTypeContainer.setPadding(DisplayHelper.int4scalX(500), 0, 0, 0);

            LinearLayout.LayoutParams productLayoutLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1041), DisplayHelper.int4scalX(150));
            productLayoutLP.gravity = Gravity.NO_GRAVITY;
            // The name is pinned to the left edge and the price to the right edge of this
            // 1041-unit row, both vertically centered.
            RelativeLayout productLayout = new RelativeLayout(getContext());
            productLayout.setGravity(Gravity.CENTER);
            productLayout.setLayoutParams(productLayoutLP);
            productLayout.setPadding(0, DisplayHelper.int4scalX(35), 0, 0);

            RelativeLayout.LayoutParams productNameLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            productNameLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            productNameLP.addRule(RelativeLayout.CENTER_VERTICAL);
            productName = new TextView(mContext);
            // Default text, replaced by setProductName.
            productName.setText("产品名称");
            productName.setLayoutParams(productNameLP);
            productName.setTextColor(0xFFE9CD22);
            productName.setTextSize(DisplayHelper.getTextScaleSize(50));

            RelativeLayout.LayoutParams moneyLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moneyLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            moneyLP.addRule(RelativeLayout.CENTER_VERTICAL);
            money = new TextView(mContext);
            // Default text, replaced by setMoney.
            money.setText("999元");
            money.setTextColor(0xFFE9CD22);
            money.setLayoutParams(moneyLP);
            money.setTextSize(DisplayHelper.getTextScaleSize(50));

            // A 3-unit gray divider under the product row, followed by a 15-unit blank spacer.
            LayoutParams lineLP = new LayoutParams(DisplayHelper.int4scalX(1041), DisplayHelper.int4scalX(3));
            ImageView line = new ImageView(getContext());
            line.setLayoutParams(lineLP);
            line.setBackgroundColor(Color.GRAY);

            LayoutParams emptyLP = new LayoutParams(DisplayHelper.int4scalX(1041), DisplayHelper.int4scalX(15));
            ImageView empty = new ImageView(getContext());
            empty.setLayoutParams(emptyLP);

            productLayout.addView(productName);
            productLayout.addView(money);
            payTypeContainer.addView(productLayout);
            payTypeContainer.addView(line);
            payTypeContainer.addView(empty);

            // One LayoutParams instance is shared by five buttons. wx gets its own instance of the
            // same 1040 by 108 size, so changing lp resizes the other five at once.
            LayoutParams lp = new LayoutParams(DisplayHelper.int4scalX(1040), DisplayHelper.int4scalX(108));


            LayoutParams wxLp =
                    new LayoutParams(DisplayHelper.int4scalX(1040), DisplayHelper.int4scalX(108));
            wx = new Button(mContext);
            // Each pay button carries its PayType code as its tag: wx holds tenphpay and wxQR
            // holds tenpay. setCurrentPayTypeSelected maps codes back to buttons the same way.
            wx.setTag(PayType.tenphpay.getCode());
            wx.setLayoutParams(wxLp);
            wx.setBackgroundResource(R.drawable.wx_pay_btn_selector);


            wxQR = new Button(mContext);
            wxQR.setTag(PayType.tenpay.getCode());
            wxQR.setLayoutParams(lp);
            wxQR.setBackgroundResource(R.drawable.wx_qr_pay_btn_selector);


            zfb = new Button(mContext);
            zfb.setTag(PayType.aliphpay.getCode());
            zfb.setLayoutParams(lp);
            zfb.setBackgroundResource(R.drawable.zfb_pay_btn_selector);


            zfbQR = new Button(mContext);
            zfbQR.setTag(PayType.alipay.getCode());
            zfbQR.setLayoutParams(lp);
            zfbQR.setBackgroundResource(R.drawable.zfb_qr_pay_btn_selector);


            qq = new Button(mContext);
            qq.setTag(PayType.qqphpay.getCode());
            qq.setLayoutParams(lp);
            qq.setBackgroundResource(R.drawable.qq_pay_btn_selector);


            qqQR = new Button(mContext);
            qqQR.setTag(PayType.qqpay.getCode());
            qqQR.setLayoutParams(lp);
            qqQR.setBackgroundResource(R.drawable.qq_qr_pay_btn_selector);


            LayoutParams payNowLp = new LayoutParams(DisplayHelper.int4scalX(1040), DisplayHelper.int4scalX(96));
            // payNow is shorter, at 96 units, and has a 100-unit top margin.
            payNowLp.topMargin = DisplayHelper.int4scalX(100);
            payNow = new Button(mContext);
            payNow.setLayoutParams(payNowLp);
            // A tag outside the PayType codes, so the shared listener can recognise this button.
            payNow.setTag("-101");
            payNow.setBackgroundResource(R.drawable.pay_now_unclickable);


            // The buttons stack in this order below the spacer.
            payTypeContainer.addView(wx);
            payTypeContainer.addView(wxQR);
            payTypeContainer.addView(zfb);
            payTypeContainer.addView(zfbQR);
            payTypeContainer.addView(qq);
            payTypeContainer.addView(qqQR);

            addView(payTypeContainer);
        }

        public void setProductName(String name) {
            productName.setText(name);
        }

        public void setMoney(String name) {
            money.setText(name);
        }

        public void setPhonePayClickLsn(View.OnClickListener lsn) {
            wx.setOnClickListener(lsn);
            wxQR.setOnClickListener(lsn);
            zfb.setOnClickListener(lsn);
            zfbQR.setOnClickListener(lsn);
            qq.setOnClickListener(lsn);
            qqQR.setOnClickListener(lsn);
            payNow.setOnClickListener(lsn);
        }


        public Button getWxBtn() {
            return wx;
        }

        public Button getWxQRBtn() {
            return wxQR;
        }

        public Button getZfbBtn() {
            return zfb;
        }

        public Button getZfbQRBtn() {
            return zfbQR;
        }

        public Button getQQBtn() {
            return qq;
        }

        public Button getQQQRBtn() {
            return qqQR;
        }

        public Button getPayNowBtn() {
            return payNow;
        }

        public void setBackBtnClickLsn(OnClickListener lsn) {
            backBtn.setOnClickListener(lsn);
        }


        /**
         * This counts all container children, including the product row, divider and spacer added
         * in initContentView. It therefore returns true for any constructed view.
         */
        public boolean isPaySelectModeLoaded() {
            return getTypeContainerView().getChildCount() > 0;
        }

        public ViewGroup getTypeContainerView() {
            return payTypeContainer;
        }

    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * lastPayType must be non-null, since equals is called on it. A matching code triggers a click
     * on its button, so the shared listener runs as if the user chose it. For example, the alipay
     * code clicks zfbQR, whose tag is that same code. Any unmatched value, such as an empty
     * string, falls back to wx.
     */
    public void setCurrentPayTypeSelected(String lastPayType) {
        LOG.zz(TAG, "setCurrentPayTypeSelected lastPayType = " + lastPayType);
        //设置最近一次使用的支付方式
        if (lastPayType.equals(PayType.tenpay.getCode())) {
            getWxQRBtn().performClick();
        } else if (lastPayType.equals(PayType.tenphpay.getCode())) {
            // callOnClick only invokes the listener, without the click sound and accessibility
            // event that performClick adds. Both wx branches use it, while the other four use
            // performClick.
            getWxBtn().callOnClick();
        } else if (lastPayType.equals(PayType.alipay.getCode())) {
            getZfbQRBtn().performClick();
        } else if (lastPayType.equals(PayType.aliphpay.getCode())) {
            getZfbBtn().performClick();
        } else if (lastPayType.equals(PayType.qqpay.getCode())) {
            getQQQRBtn().performClick();
        } else if (lastPayType.equals(PayType.qqphpay.getCode())) {
            getQQBtn().performClick();
        } else {
            getWxBtn().callOnClick();
        }
    }
}
