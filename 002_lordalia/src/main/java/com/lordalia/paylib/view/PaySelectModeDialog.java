/*
 * Builds a full-screen dialog for choosing how to pay. A view laid out in code shows the product
 * name, the price, the chosen discount and the amount to pay, above a scrolling column of pay
 * buttons. Each time the dialog is shown, it reads the current StvPayInfo from StvPay and, unless
 * the goods type is 1, requests discount data from Api. That answer, or a later pick in
 * DiscountListDialog, rewrites the shown amounts, writes the cash fee, discount fee and discount
 * ids into StvPayInfo and stores it back in StvPay. The same check then enables or dims six of the
 * pay buttons.
 */
package com.lordalia.paylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.DiscountListDialog;

import java.math.BigDecimal;

/**
 * The outer class owns the Dialog and the discount state, and registers itself as the
 * DiscountListDialog listener so that a user's pick arrives in onDiscountChoosed.
 */
public class PaySelectModeDialog implements DiscountListDialog.DiscountItemChoosedListener {

    private Context mContext;
    private PaySelectView mPayView;
    private static final int PRODUCT_NAME_ID = 360;
    private static final String TAG = "PaySelectModeWindow";
    private Dialog dialog;
    /**
     * Holds the last shown amount to pay, in the string form produced by Util.formatIntMoney, and
     * it is later parsed with BigDecimal. Being static, one value is shared by every instance of
     * this class.
     */
    private static String actualMoney;
    /**
     * Both are assigned by PaySelectView.initContentView while the constructor runs, so they exist
     * before any discount response can reach initData.
     */
    private TextView tvActual, tvDiscount;
    /**
     * Stays null until the discount request succeeds. The discount label's click handler and
     * onDiscountChoosed both read it.
     */
    private DiscountInfos discountInfo;
    private Object currentDiscountItem;
    /**
     * Read from StvPay each time the dialog is shown, changed in place by the discount code, then
     * handed back through StvPay.setmPayInfos.
     */
    private StvPayInfo stvPayInfo;

    public PaySelectModeDialog(Context context) {
        mContext = context;
        // The view must exist before setContentView. Building it also creates tvActual and
        // tvDiscount, which initData writes to.
        mPayView = new PaySelectView(mContext);
        dialog = new Dialog(mContext, R.style.StvPayDialog);
        dialog.setContentView(mPayView);
        // FLAG_FULLSCREEN hides the status bar while this dialog window is showing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Makes all six pay buttons clickable first. A discount answer may dim them again,
                // while with goods type 1 or a failed request they stay enabled.
                setForbid(true, 1.0f);
                // Fetched on every show so that the discount request uses the current total fee,
                // and getDiscountInfo needs this field to be set before it is called.
                stvPayInfo = StvPay.getmPayInfos();
                if(stvPayInfo.getGoodsType()!=1) {
                    getDiscountInfo();
                }
            }
        });

        mPayView.setBackBtnClickLsn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The width fills the screen. In landscape the height comes from
        // DisplayHelper.int4scalY(1080), and in portrait it fills the screen. setAttributes then
        // applies the edited parameters to the window.
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = DisplayHelper.int4scalY(1080);
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lps);

    }

    public void setSelectModeDialogOnKeyLsn(DialogInterface.OnKeyListener lsn) {
        dialog.setOnKeyListener(lsn);
    }

    public void showPaySelectWindow() {
        dialog.show();
    }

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

    public void setActual(String name) {
        mPayView.setActual(name);
    }

    public void setPhonePayClickLsn(View.OnClickListener lsn) {
        mPayView.setPhonePayClickLsn(lsn);
    }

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

    public Button getYPayBtn() { return mPayView.getYpayBtn(); }

    public Button getPayNowBtn() {
        return mPayView.getPayNowBtn();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void hideYPayBtn() {
        if(mPayView != null) {
            mPayView.hideDiscount();
            mPayView.hideYPayBtn();
        }
    }

    public void showYPayBtn() {
        if(mPayView != null) {
            mPayView.showDiscount();
            mPayView.showYPayBtn();
        }
    }

    /**
     * Maps a stored pay-type code to its button and clicks it, so the shared listener runs as if
     * the user had chosen it. An unknown code falls back to the wx button. lastPayType must not be
     * null, because equals is called on it. Neither performClick nor callOnClick checks the
     * clickable flag that setForbid sets.
     */
    public void setCurrentPayTypeSelected(String lastPayType) {
        LOG.zz(TAG, "setCurrentPayTypeSelected lastPayType = " + lastPayType);
        if(lastPayType.equals(PayType.tenpay.getCode())) {
            getWxQRBtn().performClick();
        } else if(lastPayType.equals(PayType.tenphpay.getCode())) {
            getWxBtn().callOnClick();
        } else if(lastPayType.equals(PayType.alipay.getCode())) {
            getZfbQRBtn().performClick();
        } else if(lastPayType.equals(PayType.aliphpay.getCode())) {
            getZfbBtn().performClick();
        } else if(lastPayType.equals(PayType.qqpay.getCode())) {
            getQQQRBtn().performClick();
        } else if(lastPayType.equals(PayType.qqphpay.getCode())) {
            getQQBtn().performClick();
        }else{
            getWxBtn().callOnClick();
        }
    }

    /**
     * 优惠信息接口
     */
    public void getDiscountInfo() {
        // The total fee is divided by 100.0 before being sent, so a totalFee of 1000 goes out as
        // "10.0". Errors are only logged, which leaves discountInfo null and the buttons as onShow
        // set them.
        Api.getDiscountInfo(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), String.valueOf(Launcher.mAppId), String.valueOf(stvPayInfo.getTotalFee()/100.0), "1", new JsonCallback<DiscountInfos>() {
            @Override
            public void onError(Exception e) {
                com.lordalia.stvgamesdk.plugin.utils.LOG.i("JsonCallback", "getDiscountInfo 失败:" + e.getMessage());
            }

            @Override
            public void onResponse(DiscountInfos response) {
                // Kept so that the discount label's click handler and onDiscountChoosed can use
                // the same response later.
                discountInfo = response;
                initData(response);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(DiscountInfos discountInfo) {
        // Fills the discount and pay-amount rows from the response and mirrors the choice into
        // StvPayInfo. A flag of "N" means no discount at all. Otherwise the server's optimum entry
        // is applied, either a coupon ("C") or a rebate ("Y").
        if (discountInfo != null) {
            if (discountInfo.getDiscountFlag().equalsIgnoreCase("N")) {
                // With no discount, the pay amount is the default total, main type and id are
                // cleared, and the discount fee is zero. The buttons keep the state that onShow
                // gave them, because this branch never calls setForbid.
                actualMoney = Util.formatIntMoney(discountInfo.getDefaultDiscount().getTotalAmount());
                tvActual.setText(actualMoney + "元");
                tvDiscount.setText("无可用优惠");
                stvPayInfo.setMainType("");
                stvPayInfo.setMainId("");
                // Amounts from the response are multiplied by 100.0 before being stored, the
                // reverse of the request's /100.0, so 5.5 is stored as 550.0.
                stvPayInfo.setCashFee(discountInfo.getDefaultDiscount().getTotalAmount()*100.0);
                stvPayInfo.setDiscountFee(0.0);
                stvPayInfo.setCouponPayType("C");
                StvPay.setmPayInfos(stvPayInfo);
            } else {
                String discountType = discountInfo.getOptimum().getDiscountType();
                String rCoinFlag = "Y";
                if (discountType.equalsIgnoreCase("C")) {
                    DiscountInfos.OptimumBean.UsableCouponBean bean = discountInfo.getOptimum().getUsableCoupon();
                    actualMoney = Util.formatIntMoney(discountInfo.getOptimum().getUsableCoupon().getActualAmount());
                    tvActual.setText(actualMoney + "元");
                    tvDiscount.setText(Util.formatIntMoney(discountInfo.getOptimum().getUsableCoupon().getCouponAmount()) + "元代金券 >");

                    // rCoinFlag is only taken from a coupon. For a rebate it stays "Y", but the
                    // rebate check below dims the buttons anyway.
                    rCoinFlag= bean.getrCoinFlag();
                    stvPayInfo.setMainType(bean.getMark());
                    stvPayInfo.setMainId(bean.getCouponCode());
                    stvPayInfo.setCashFee(bean.getActualAmount()*100.0);
                    stvPayInfo.setDiscountFee(bean.getCouponAmount()*100.0);
                    stvPayInfo.setCouponPayType("C");
                    StvPay.setmPayInfos(stvPayInfo);

                } else if(discountType.equalsIgnoreCase("Y")){
                    DiscountInfos.OptimumBean.RebateBean bean = discountInfo.getOptimum().getRebate();
                    actualMoney = Util.formatIntMoney(discountInfo.getOptimum().getRebate().getActualAmount());
                    tvActual.setText(actualMoney + "元");
                    // Rate times 10 gives the label number, e.g. 0.8 is shown as "8折".
                    tvDiscount.setText(Util.formatIntMoney(discountInfo.getOptimum().getRebate().getDiscountRate() * 10.0) + "折 >");

                    stvPayInfo.setMainType(bean.getMark());
                    stvPayInfo.setMainId(bean.getDiscountId());
                    stvPayInfo.setCashFee(bean.getActualAmount()*100.0);
                    stvPayInfo.setDiscountFee(bean.getDiscountAmount()*100.0);
                    stvPayInfo.setCouponPayType("C");
                    StvPay.setmPayInfos(stvPayInfo);
                }

                // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero. The string
                // must be a plain decimal, or the BigDecimal constructor throws
                // NumberFormatException.
                int isZore = new BigDecimal(actualMoney).compareTo(new BigDecimal("0.0"));
                // The buttons stay enabled only if the amount to pay is nonzero, the discount is
                // not a rebate and the coupon's rCoinFlag is not "N". For example, a coupon that
                // lowers a price of 6 to 0 gives isZore == 0, so the buttons are dimmed to alpha
                // 0.2.
                if(isZore !=0 && !"Y".equalsIgnoreCase(discountType) && !"N".equalsIgnoreCase(rCoinFlag))
                    setForbid(true, 1.0f);
                else
                    setForbid(false, 0.2f);
            }
        }
    }

    /**
     * 使用优惠券后回调到界面中
     */
    @Override
    public void onDiscountChoosed(Object object) {
        // Called by DiscountListDialog with the item the user picked. The list is opened only
        // after discountInfo has been set, so the default-discount read in the null case has data
        // to use.
        boolean isRebate = false;
        String rCoinFlag = "Y";
        // A null pick means "no discount". It restores the default total and clears the discount
        // fields in the same way as initData's "N" branch, but labels the row "不使用优惠 >".
        if (object == null) {
            currentDiscountItem = null;
            actualMoney = Util.formatIntMoney(discountInfo.getDefaultDiscount().getTotalAmount());
            tvActual.setText(actualMoney + "元");
            tvDiscount.setText("不使用优惠 >");

            stvPayInfo.setMainType("");
            stvPayInfo.setMainId("");
            stvPayInfo.setCashFee(discountInfo.getDefaultDiscount().getTotalAmount()*100.0);
            stvPayInfo.setDiscountFee(0.0);
            stvPayInfo.setCouponPayType("C");
            StvPay.setmPayInfos(stvPayInfo);
        } else if (object instanceof DiscountInfos.RebateBeanX) {
            isRebate = true;
            DiscountInfos.RebateBeanX bean = (DiscountInfos.RebateBeanX) object;
            actualMoney = Util.formatIntMoney(bean.getActualAmount());
            tvActual.setText(actualMoney + "元");
            // Uses the same rate times 10 label rule as initData, for example 0.75 becomes "7.5折"
            // if formatIntMoney keeps the fraction.
            tvDiscount.setText(Util.formatIntMoney(bean.getDiscountRate() * 10.0) + "折 >");

            stvPayInfo.setMainType(bean.getMark());
            stvPayInfo.setMainId(bean.getDiscountId());
            stvPayInfo.setCashFee(bean.getActualAmount()*100.0);
            stvPayInfo.setDiscountFee(bean.getDiscountAmount()*100.0);
            stvPayInfo.setCouponPayType("C");
            StvPay.setmPayInfos(stvPayInfo);
        } else if (object instanceof DiscountInfos.UsableCouponBeanX) {
            DiscountInfos.UsableCouponBeanX usableCouponBeanX = (DiscountInfos.UsableCouponBeanX) object;
            actualMoney = Util.formatIntMoney(usableCouponBeanX.getActualAmount());
            tvActual.setText(actualMoney + "元");
            tvDiscount.setText(Util.formatIntMoney(usableCouponBeanX.getCouponAmount()) + "元代金券 >");
            rCoinFlag = usableCouponBeanX.getrCoinFlag();
            stvPayInfo.setMainType(usableCouponBeanX.getMark());
            stvPayInfo.setMainId(usableCouponBeanX.getCouponCode());
            stvPayInfo.setCashFee(usableCouponBeanX.getActualAmount()*100.0);
            stvPayInfo.setDiscountFee(usableCouponBeanX.getCouponAmount()*100.0);
            stvPayInfo.setCouponPayType("C");
            StvPay.setmPayInfos(stvPayInfo);
        }

        // Applies the same enable rule as initData, except that the rebate case is known from the
        // picked object's type rather than from a discountType string.
        int isZore = new BigDecimal(actualMoney).compareTo(new BigDecimal("0.0"));
        if(isZore !=0 && !isRebate && !"N".equalsIgnoreCase(rCoinFlag))//判断实付金额不为零
            setForbid(true, 1.0f);
        else
            setForbid(false, 0.2f);
    }


    //禁用或启用支付按钮
    private void setForbid(boolean isForbid, float alpha) {
        // Despite the parameter name, true makes the buttons clickable and focusable, and false
        // turns both off. The alpha value shows that state, 1.0 for usable and 0.2 for dimmed. It
        // covers wx, wxQR, zfb, zfbQR, qq and qqQR only, so ypay and payNow are left as they are.
        mPayView.getWxBtn().setClickable(isForbid);
        mPayView.getWxBtn().setFocusable(isForbid);
        mPayView.getWxBtn().setAlpha(alpha);

        mPayView.getWxQRBtn().setClickable(isForbid);
        mPayView.getWxQRBtn().setFocusable(isForbid);
        mPayView.getWxQRBtn().setAlpha(alpha);

        mPayView.getZfbBtn().setClickable(isForbid);
        mPayView.getZfbBtn().setFocusable(isForbid);
        mPayView.getZfbBtn().setAlpha(alpha);

        mPayView.getZfbQRBtn().setClickable(isForbid);
        mPayView.getZfbQRBtn().setFocusable(isForbid);
        mPayView.getZfbQRBtn().setAlpha(alpha);

        mPayView.getQQBtn().setClickable(isForbid);
        mPayView.getQQBtn().setFocusable(isForbid);
        mPayView.getQQBtn().setAlpha(alpha);

        mPayView.getQQQRBtn().setClickable(isForbid);
        mPayView.getQQQRBtn().setFocusable(isForbid);
        mPayView.getQQQRBtn().setAlpha(alpha);
    }


    /**
     * The dialog's content: a title bar, then payTypeContainer, which holds the product and price
     * rows, spacers, a divider and a scrolling list of pay buttons. It writes the outer class's
     * tvActual and tvDiscount fields while it builds itself.
     */
    private class PaySelectView extends LinearLayout {
        private TextView productName;
        private TextView money;
        private TextView disCountTitle;
        private TextView actualTitle;
        private LinearLayout payTypeContainer;
        private static final int ID_TITLE_VIEW = 1511272104;
        private Button wx;
        private Button wxQR;
        private Button zfb;
        private Button zfbQR;
        private Button qq;
        private Button qqQR;
        private Button payNow;
        private Button ypay;
        private ImageView spaceView;

        /**
         * initView runs in the constructor, so every child view and every outer text field it sets
         * exists as soon as the view is created.
         */
        public PaySelectView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundResource(R.drawable.guest_bg);
            initView();
        }

        private void initView() {
            this.initTitleView();
            this.initContentView();
        }

        private void initTitleView() {
            // Inflating with a null root means any layout parameters on the XML root are ignored,
            // and addView then gives it default LinearLayout parameters.
            View titleLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_top_bar, null);
            PercentRelativeLayout rl_back = (PercentRelativeLayout) titleLayout.findViewById(R.id.rl_back);
            rl_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title bar's back area closes the whole dialog directly.
                    dialog.dismiss();
                }
            });
            TextView tv_title = (TextView) titleLayout.findViewById(R.id.tv_title);
            tv_title.setText("支付中心");
            titleLayout.setPadding(0, DisplayHelper.int4scalY(53), 0, DisplayHelper.int4scalX(53));
            addView(titleLayout);
        }

        private void initContentView() {
            LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLP.gravity = 0;
            payTypeContainer = new LinearLayout(getContext());
            payTypeContainer.setOrientation(LinearLayout.VERTICAL);
            payTypeContainer.setLayoutParams(contentLP);
            // Landscape pads only the left side by int4scalX(500). Portrait replaces this with
            // equal left and right padding of int4scalX(60).
            payTypeContainer.setPadding(DisplayHelper.int4scalX(500), 0, 0, 0);
            if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
                payTypeContainer.setPadding(DisplayHelper.int4scalX(60), 0, DisplayHelper.int4scalX(60), 0);
            }
            // The row block is int4scalX(1041) wide in landscape, matching the divider and spacer
            // widths, and fills the width in portrait.
            LinearLayout.LayoutParams productLayoutLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1041), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
                productLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            productLayoutLP.gravity = 0;
            RelativeLayout productLayout = new RelativeLayout(getContext());
            productLayout.setGravity(Gravity.CENTER);
            productLayout.setLayoutParams(productLayoutLP);
            productLayout.setPadding(0, DisplayHelper.int4scalX(5), 0, 0);


            RelativeLayout.LayoutParams productNameLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            productNameLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            productNameLP.setMargins(0, DisplayHelper.int4scalY(20), 0, 0);
            productName = new TextView(mContext);
            productName.setText("产品名称");
            // These ids, 360 to 365, are what the RelativeLayout rules below refer to. They must
            // stay distinct within productLayout, or BELOW and ALIGN_BOTTOM would attach to the
            // wrong view.
            productName.setId(PRODUCT_NAME_ID);
            productName.setLayoutParams(productNameLP);
            productName.setTextColor(Color.WHITE);
            productName.setTextSize(DisplayHelper.getTextScaleSize(40));

            RelativeLayout.LayoutParams moneyLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moneyLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Lines the price up with the bottom of the product name, on the right edge of the
            // block.
            moneyLP.addRule(RelativeLayout.ALIGN_BOTTOM, productName.getId());
            money = new TextView(mContext);
            money.setId(361);
            money.setText("999元");
            money.setTextColor(Color.WHITE);
            money.setLayoutParams(moneyLP);
            money.setTextSize(DisplayHelper.getTextScaleSize(40));

            //优惠
            disCountTitle = new TextView(mContext);
            disCountTitle.setId(362);
            disCountTitle.setTextColor(Color.WHITE);
            disCountTitle.setTextSize(DisplayHelper.getTextScaleSize(40));
            disCountTitle.setText("选择优惠");
            RelativeLayout.LayoutParams disCountTitleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            disCountTitleLp.setMargins(0, DisplayHelper.int4scalY(40), 0, 0);
            disCountTitleLp.addRule(RelativeLayout.BELOW, productName.getId());
            disCountTitleLp.addRule(RelativeLayout.ALIGN_LEFT, productName.getId());
            disCountTitle.setLayoutParams(disCountTitleLp);

            tvDiscount = new TextView(mContext);
            tvDiscount.setId(363);
            // The same yellow that hideDiscount gives the price when the discount rows are hidden.
            tvDiscount.setTextColor(0xFFE9CD22);
            tvDiscount.setClickable(true);
            tvDiscount.setTextSize(DisplayHelper.getTextScaleSize(40));
            // It spans the full width with its text pushed right, so the whole row can be tapped,
            // not just the words.
            RelativeLayout.LayoutParams tvDiscountLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvDiscountLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvDiscountLP.addRule(RelativeLayout.ALIGN_BOTTOM, disCountTitle.getId());
            tvDiscount.setLayoutParams(tvDiscountLP);
            tvDiscount.setText("无可用优惠");
            tvDiscount.setGravity(Gravity.RIGHT);
            tvDiscount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // discountInfo stays null until the discount request has answered
                    if (discountInfo != null && !"N".equalsIgnoreCase(discountInfo.getDiscountFlag())) {
                        // Passes the rebate and usable-coupon lists from the response, and
                        // registers the outer dialog so that the user's pick comes back through
                        // onDiscountChoosed. Nothing opens when the flag is "N".
                        DiscountListDialog discountListDialog = new DiscountListDialog(mContext, discountInfo.getRebate(), discountInfo.getUsableCoupon());
                        discountListDialog.setDiscountItemChoosedListener(PaySelectModeDialog.this);
                        discountListDialog.show();
                    }
                }
            });

            actualTitle = new TextView(mContext);
            actualTitle.setId(364);
            actualTitle.setTextColor(Color.WHITE);
            actualTitle.setTextSize(DisplayHelper.getTextScaleSize(48));
            actualTitle.setText("支付金额");
            RelativeLayout.LayoutParams ActualTitleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ActualTitleLp.setMargins(0, DisplayHelper.int4scalY(48), 0, DisplayHelper.int4scalY(48));
            ActualTitleLp.addRule(RelativeLayout.BELOW, disCountTitle.getId());
            ActualTitleLp.addRule(RelativeLayout.ALIGN_LEFT, productName.getId());
            actualTitle.setLayoutParams(ActualTitleLp);

            // Starts empty. Either initData or setActual fills it in.
            tvActual = new TextView(mContext);
            tvActual.setId(365);
            tvActual.setTextColor(Color.rgb(250, 19, 19));
            tvActual.setTextSize(DisplayHelper.getTextScaleSize(48));
            RelativeLayout.LayoutParams tvActualLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvActualLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvActualLP.addRule(RelativeLayout.ALIGN_BOTTOM, actualTitle.getId());
            tvActual.setLayoutParams(tvActualLP);
            tvActual.setText("");
            // A gray divider three scaled units high that separates the amount rows from the pay
            // buttons.
            LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1041), DisplayHelper.int4scalX(3));
            ImageView line = new ImageView(getContext());
            line.setLayoutParams(lineLP);
            line.setBackgroundColor(Color.GRAY);
            LinearLayout.LayoutParams spaceLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1041), DisplayHelper.int4scalX(15));
            // A spacer that is visible only while the discount rows are hidden (hideDiscount), so
            // the block keeps some height.
            spaceView = new ImageView(getContext());
            spaceView.setLayoutParams(spaceLP);

            LinearLayout.LayoutParams emptyLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1041), DisplayHelper.int4scalX(15));
            ImageView empty = new ImageView(getContext());
            empty.setLayoutParams(emptyLP);

            productLayout.addView(productName);
            productLayout.addView(money);
            productLayout.addView(disCountTitle);
            productLayout.addView(tvDiscount);
            productLayout.addView(actualTitle);
            productLayout.addView(tvActual);

            payTypeContainer.addView(productLayout);
            payTypeContainer.addView(spaceView);
            payTypeContainer.addView(line);
            payTypeContainer.addView(empty);

            LinearLayout.LayoutParams scrollViewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ScrollView scrollView = new ScrollView(mContext);
            scrollView.setLayoutParams(scrollViewLP);

            LinearLayout.LayoutParams payListLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout payList = new LinearLayout(mContext);
            payList.setOrientation(LinearLayout.VERTICAL);
            payList.setLayoutParams(payListLP);
            scrollView.addView(payList);

            // The ypay button and the other pay buttons share the same scaled size,
            // int4scalX(1040) by int4scalX(108), but use separate LayoutParams objects.
            LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1040), DisplayHelper.int4scalX(108));
            LinearLayout.LayoutParams topLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1040), DisplayHelper.int4scalX(108));
            ypay = new Button(mContext);
            // Each pay button carries its PayType code as its tag. The same listener is set on all
            // of them, so the tag is what can tell them apart.
            ypay.setTag(PayType.ypay.getCode());
            ypay.setLayoutParams(topLP);
            ypay.setBackgroundResource(R.drawable.ypay_phone_btn_selector);

            wx = new Button(mContext);
            wx.setTag(PayType.tenphpay.getCode());
            wx.setLayoutParams(btnLP);
            wx.setBackgroundResource(R.drawable.wx_pay_btn_selector);

            wxQR = new Button(mContext);
            wxQR.setTag(PayType.tenpay.getCode());
            wxQR.setLayoutParams(btnLP);
            wxQR.setBackgroundResource(R.drawable.wx_qr_pay_btn_selector);

            zfb = new Button(mContext);
            zfb.setTag(PayType.aliphpay.getCode());
            zfb.setLayoutParams(btnLP);
            zfb.setBackgroundResource(R.drawable.zfb_pay_btn_selector);

            zfbQR = new Button(mContext);
            zfbQR.setTag(PayType.alipay.getCode());
            zfbQR.setLayoutParams(btnLP);
            zfbQR.setBackgroundResource(R.drawable.zfb_qr_pay_btn_selector);

            qq = new Button(mContext);
            qq.setTag(PayType.qqphpay.getCode());
            qq.setLayoutParams(btnLP);
            qq.setBackgroundResource(R.drawable.qq_pay_btn_selector);

            qqQR = new Button(mContext);
            qqQR.setTag(PayType.qqpay.getCode());
            qqQR.setLayoutParams(btnLP);
            qqQR.setBackgroundResource(R.drawable.qq_qr_pay_btn_selector);

            LinearLayout.LayoutParams payNowLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(1040), DisplayHelper.int4scalX(96));
            payNowLP.topMargin = DisplayHelper.int4scalX(100);
            payNow = new Button(mContext);
            payNow.setLayoutParams(payNowLP);
            // A fixed tag that is not a PayType code keeps this button distinguishable from the
            // pay-type buttons inside the shared listener.
            payNow.setTag("-101");
            payNow.setBackgroundResource(R.drawable.pay_now_unclickable);

            // The adding order decides the on-screen order, from top to bottom: ypay first, then
            // each direct button followed by its QR variant.
            payList.addView(ypay);
            payList.addView(wx);
            payList.addView(wxQR);
            payList.addView(zfb);
            payList.addView(zfbQR);
            payList.addView(qq);
            payList.addView(qqQR);

            // In portrait, the three QR buttons are removed from the layout with GONE, so only the
            // direct-pay buttons and ypay remain.
            if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT){
                wxQR.setVisibility(GONE);
                zfbQR.setVisibility(GONE);
                qqQR.setVisibility(GONE);
            }

            payTypeContainer.addView(scrollView);

            this.addView(payTypeContainer);
        }

        public void setProductName(String name) {
            productName.setText(name);
        }

        public void setMoney(String name) {
            money.setText(name);
        }

        public void setActual(String name) {
            tvActual.setText(name);
        }

        /**
         * One listener serves all eight buttons, so it has to branch on the clicked view, for
         * example through the tag set above.
         */
        public void setPhonePayClickLsn(View.OnClickListener lsn) {
            wx.setOnClickListener(lsn);
            wxQR.setOnClickListener(lsn);
            zfb.setOnClickListener(lsn);
            zfbQR.setOnClickListener(lsn);
            qq.setOnClickListener(lsn);
            qqQR.setOnClickListener(lsn);
            ypay.setOnClickListener(lsn);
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

        public Button getQQBtn() { return qq; }

        public Button getQQQRBtn() {
            return qqQR;
        }

        public Button getPayNowBtn() {
            return payNow;
        }

        public Button getYpayBtn() { return ypay; }

        public void setBackBtnClickLsn(View.OnClickListener lsn) {
        }

        /**
         * initContentView always adds its children, so this is true once construction has
         * finished.
         */
        public boolean isPaySelectModeLoaded() {
            return payTypeContainer.getChildCount() > 0;
        }

        public ViewGroup getTypeContainerView() {
            return payTypeContainer;
        }

        public void hideYPayBtn() {
            if (ypay != null) {
                ypay.setVisibility(GONE);
            }
        }

        public void showYPayBtn() {
            if (ypay != null) {
                ypay.setVisibility(VISIBLE);
            }
        }

        /**
         * Hiding ypay also hides the discount and pay-amount rows. The price turns yellow and the
         * spacer takes their place.
         */
        public void hideDiscount() {
            money.setTextColor(0xFFE9CD22);
            spaceView.setVisibility(VISIBLE);
            disCountTitle.setVisibility(GONE);
            tvDiscount.setVisibility(GONE);
            tvActual.setVisibility(GONE);
            actualTitle.setVisibility(GONE);
        }

        /**
         * The exact reverse of hideDiscount, used together with showYPayBtn.
         */
        public void showDiscount() {
            money.setTextColor(Color.WHITE);
            spaceView.setVisibility(GONE);
            disCountTitle.setVisibility(VISIBLE);
            tvDiscount.setVisibility(VISIBLE);
            tvActual.setVisibility(VISIBLE);
            actualTitle.setVisibility(VISIBLE);
        }
    }
}
