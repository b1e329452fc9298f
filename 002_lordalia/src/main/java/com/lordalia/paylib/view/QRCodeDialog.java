/*
 * Builds and drives a full-screen payment dialog for remote-control use. It has a left column of
 * pay-type buttons, a QR-code panel with step-by-step help images, and a balance-payment panel. A
 * caller picks a channel with updateUI, which rebuilds the help flippers and chooses which panels
 * are visible, then opens the dialog with showTVPayDialog and later passes the scanned payload to
 * showQRImage, which draws the code only while that channel is still current. A Timer posts
 * MSG_CHANGE_VIEW every three seconds to the Handler h, which flips the help and indicator frames
 * on the Handler's thread; dismissing the dialog stops the Timer and drops queued messages. The
 * inner QRDialogView owns the widgets, while the outer class holds the channel, pay type and
 * request flag and wires listeners into them.
 */
package com.lordalia.paylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.utils.BitmapUtils;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * QR code payment dialog.
 */
public class QRCodeDialog {

    /**
     * Log tag passed to LOG.zz in updatePayType and showQRImage.
     */
    private static final String TAG = "PaySelectModeWindow";
    /**
     * Label shown on btnPay in the balance panel.
     */
    private static final String PAY_BTN_STRING = "立即支付";
    /**
     * YPAY_BTN_ID and YPAY_PAY_ID are view ids set on yPayBtn and btnPay, so each of the two can
     * name the other in setNextFocus calls; ZFB_PAY_ID is set on zfbBtn.
     */
    private static final int YPAY_BTN_ID = 1;
    private static final int YPAY_PAY_ID = 2;
    private static final int ZFB_PAY_ID = 3;
    /**
     * The what code of the only message the Handler h acts on; the timer task sends it and
     * onDismiss removes any still queued.
     */
    private static final int MSG_CHANGE_VIEW =  1929;
    /**
     * Ids for the balance panel's RelativeLayout anchors; ID_PROFUCT_TITLE is also the base for
     * offsets +1 to +9 on its rows, so these ranges must not collide with one another.
     */
    private static final int ID_RL_PAY = 1861039395;
    private static final int ID_PROFUCT_TITLE = 1861039396;
    public static boolean isPhone = false;
    /**
     * Static, so the last generated code bitmap is shared by every QRCodeDialog instance and
     * outlives any one dialog; each successful showQRImage overwrites it.
     */
    public static Bitmap qrBitmap;

    private Context mContext;
    private Dialog dialog;
    private QRDialogView payView;
    /**
     * Channel code from the last updateUI call; showQRImage ignores any result for a different
     * channel, so a late answer for a channel the user has left does not replace the current code.
     */
    private String mCurChannel;
    /**
     * Set by updateUI only when the channel matches a known PayType code, otherwise left as before
     * (null at first), and passed to updatePayType when the dialog opens.
     */
    private PayType mPayType = null;
    /**
     * True while an ucGetUserInfo call is pending; getServerInfo checks it so repeated calls send
     * at most one request at a time, and both callbacks clear it.
     */
    private boolean isRequest = false;

    /**
     * Builds the view tree once and attaches it to a themed Dialog. Field initializers such as
     * keyListener, h and detectTimer run before this body, so QRDialogView can already attach
     * keyListener to its buttons.
     */
    public QRCodeDialog(Context context) {
        this.mContext = context;
        payView = new QRDialogView(this.mContext);
        dialog = new Dialog(this.mContext, R.style.StvPayDialog);
        dialog.setContentView(payView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            // Cancel only clears the QR image; the timer cleanup is in the dismiss listener.
            @Override
            public void onCancel(DialogInterface dialog) {
                payView.getQRImageView().setImageBitmap(null);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            // Releases the QR image and stops the help cycling. Timer.cancel ends a timer for
            // good, so the field is nulled and initHandAnim builds a new Timer next time; queued
            // MSG_CHANGE_VIEW messages are removed so no flip runs after the dialog is gone.
            @Override
            public void onDismiss(DialogInterface dialog) {
                payView.getQRImageView().setImageBitmap(null);
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (detectTimer != null) {
                    detectTimer.cancel();
                    detectTimer = null;
                }
                h.removeMessages(MSG_CHANGE_VIEW);
            }
        });
        // Stretches the dialog window to fill the screen in both directions, giving QRDialogView's
        // fixed scaled sizes the whole display.
        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lps);
    }

    /**
     * Key events reaching the dialog itself go to lsn, replacing any listener set earlier.
     */
    public void setQRDialogOnKeyLsn(DialogInterface.OnKeyListener lsn) {
        dialog.setOnKeyListener(lsn);
    }

    /**
     * Only btnPay in the balance panel gets lsn; btnPay carries PayType.ypay's code as its tag.
     */
    public void setPhonePayClickLsn(View.OnClickListener lsn) {
        payView.setPhonePayClickLsn(lsn);
    }

    /**
     * One listener goes on all four pay-type buttons; each button's tag holds its PayType code, so
     * the callback can tell them apart by reading the view's tag.
     */
    public void setPayTypeFocuslsn(View.OnFocusChangeListener lsn) {
        payView.getWxBtn().setOnFocusChangeListener(lsn);
        payView.getZfbBtn().setOnFocusChangeListener(lsn);
        payView.getQQBtn().setOnFocusChangeListener(lsn);
        payView.getyPayBtn().setOnFocusChangeListener(lsn);
    }




    /**
     * Opens the dialog and fills the order fields; while already showing it does nothing, so an
     * amount or names passed then are not displayed. Help flipping is restarted only when
     * timerTask is null, as it is after onDismiss until updateUI schedules a new one. mPayType
     * comes from the last updateUI call. amount must be a numeric string, see updatePayType.
     */
    public void showTVPayDialog(String amount, String cpName, String pName){
        if(!dialog.isShowing()) {
            dialog.show();
            if (timerTask == null) {
                initHandAnim();
            }
            payView.updatePayType(mPayType, amount, cpName, pName);
        }
    }

    /**
     * Switches the dialog to channel. Each call first empties both flippers, shows the loading
     * spinner, hides the center logo and clears the old code, so the QR area waits for the next
     * showQRImage. Scan views are then shown and the balance panel hidden; each known scan channel
     * adds its own help frames and hint text, while PayType.ypay hides the scan side and shows the
     * balance panel instead. A code matching no branch keeps the old mPayType and leaves both
     * flippers empty. channel must not be null, since equals is called on it.
     */
    public void updateUI(String channel){

        payView.getHelpView().removeAllViews();
        payView.getBiaozhiView().removeAllViews();
        payView.getProgressBar().setVisibility(View.VISIBLE);
        payView.getQRLogoView().setVisibility(View.GONE);
        payView.getQRImageView().setImageBitmap(null);

        // Recorded before the branches, so showQRImage can match a code for this channel even when
        // it is not one of the known codes.
        mCurChannel = channel;
        payView.getHelpView().setVisibility(View.VISIBLE);
        payView.getBiaozhiView().setVisibility(View.VISIBLE);
        payView.infosview.setVisibility(View.VISIBLE);
        payView.helpBG.setVisibility(View.VISIBLE);
        payView.rlRoot.setVisibility(View.INVISIBLE);

        if (channel.equals(PayType.tenpay.getCode())){
            mPayType = PayType.tenpay;

            // Help frames and indicator images are added in the same order, so frame n of helpView
            // and image n of biaozhi advance together on each MSG_CHANGE_VIEW.
            RelativeLayout wx1Layout = new RelativeLayout(mContext);
            wx1Layout.setBackgroundResource(R.drawable.wx_help1);
            RelativeLayout wx2Layout = new RelativeLayout(mContext);
            wx2Layout.setBackgroundResource(R.drawable.wx_help2);
            RelativeLayout wx3Layout = new RelativeLayout(mContext);
            wx3Layout.setBackgroundResource(R.drawable.wx_help3);

            ImageView wx1 = new ImageView(mContext);
            ImageView wx2 = new ImageView(mContext);
            ImageView wx3 = new ImageView(mContext);
            wx1.setBackgroundResource(R.drawable.biaozhi_wx_1);
            wx2.setBackgroundResource(R.drawable.biaozhi_wx_2);
            wx3.setBackgroundResource(R.drawable.biaozhi_wx_3);

            payView.getHelpView().addView(wx1Layout);
            payView.getHelpView().addView(wx2Layout);
            payView.getHelpView().addView(wx3Layout);

            payView.getBiaozhiView().addView(wx1);
            payView.getBiaozhiView().addView(wx2);
            payView.getBiaozhiView().addView(wx3);

            payView.setScanText("使用微信扫描二维码");
        }  else if (channel.equals(PayType.alipay.getCode())){
            mPayType = PayType.alipay;
            RelativeLayout zfb1Layout = new RelativeLayout(mContext);
            zfb1Layout.setBackgroundResource(R.drawable.zfb_help1);
            RelativeLayout zfbLayout = new RelativeLayout(mContext);
            zfbLayout.setBackgroundResource(R.drawable.zfb_help2);

            ImageView zfb1 = new ImageView(mContext);
            ImageView zfb2 = new ImageView(mContext);
            zfb1.setBackgroundResource(R.drawable.biaozhi_zfb_1);
            zfb2.setBackgroundResource(R.drawable.biaozhi_zfb_2);

            payView.getHelpView().addView(zfb1Layout);
            payView.getHelpView().addView(zfbLayout);

            payView.getBiaozhiView().addView(zfb1);
            payView.getBiaozhiView().addView(zfb2);

            payView.setScanText("使用支付宝扫描二维码");
        } else if (channel.equals(PayType.qqpay.getCode())) {
            mPayType = PayType.qqpay;
            RelativeLayout qq1Layout = new RelativeLayout(mContext);
            qq1Layout.setBackgroundResource(R.drawable.qq_guide1);
            RelativeLayout qq2Layout = new RelativeLayout(mContext);
            qq2Layout.setBackgroundResource(R.drawable.qq_guide2);
            RelativeLayout qq3Layout = new RelativeLayout(mContext);
            qq3Layout.setBackgroundResource(R.drawable.qq_guide3);

            ImageView qq1 = new ImageView(mContext);
            ImageView qq2 = new ImageView(mContext);
            ImageView qq3 = new ImageView(mContext);
            qq1.setBackgroundResource(R.drawable.biaozhi_wx_1);
            qq2.setBackgroundResource(R.drawable.biaozhi_wx_2);
            qq3.setBackgroundResource(R.drawable.biaozhi_wx_3);

            payView.getHelpView().addView(qq1Layout);
            payView.getHelpView().addView(qq2Layout);
            payView.getHelpView().addView(qq3Layout);

            payView.getBiaozhiView().addView(qq1);
            payView.getBiaozhiView().addView(qq2);
            payView.getBiaozhiView().addView(qq3);

            payView.setScanText("使用QQ扫描二维码");
        } else if (channel.equals(PayType.ypay.getCode())) {
            mPayType = PayType.ypay;
            payView.getHelpView().setVisibility(View.GONE);
            payView.getBiaozhiView().setVisibility(View.GONE);
            payView.infosview.setVisibility(View.GONE);
            payView.helpBG.setVisibility(View.GONE);
            payView.payTypeLayout.setVisibility(View.VISIBLE);
            payView.rlRoot.setVisibility(View.VISIBLE);
            getServerInfo();
        }
        // Runs for every channel, cancelling any earlier task so only one schedule sends
        // MSG_CHANGE_VIEW.
        initHandAnim();
    }

    /**
     * Hiding the button could leave focus on a gone view, so focus moves to wxBtn.
     */
    public void hideYPayBtn() {
        if (payView != null) {
            payView.hideYPayBtn();
            payView.getWxBtn().requestFocus();
        }
    }

    public void showYPayBtn() {
        if (payView != null) {
            payView.showYPayBtn();
        }
    }

    /**
     * Read only by updatePayType, so the flag takes effect the next time showTVPayDialog opens the
     * dialog.
     */
    public void setRebate(boolean rebate) {
        if (payView != null) {
            payView.setRebate(rebate);
        }
    }

    /**
     * A value of "N" in any case makes updatePayType disable the wx, zfb and qq buttons; like
     * setRebate, it applies on the next showTVPayDialog.
     */
    public void setyCoinFlag(String flag) {
        if (payView != null) {
            payView.setyCoinFlag(flag);
        }
    }

    /**
     * Created with the object; onDismiss cancels and nulls it, and initHandAnim then builds a new
     * one.
     */
    private Timer detectTimer = new Timer();
    /**
     * The single scheduled flip task, or null when no cycling is active.
     */
    private TimerTask timerTask;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so when
     * the dialog is built on the main thread the flips run there; TimerTask.run executes on the
     * Timer's background thread.
     */
    private Handler h = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case MSG_CHANGE_VIEW:
                    // Both flippers step together; showNext wraps from the last child to the
                    // first, so with three frames the order runs 1, 2, 3, 1.
                    payView.getHelpView().showNext();
                    payView.getBiaozhiView().showNext();

                    break;
                default:
                    break;
            }
            // The base dispatch still runs, so a Callback or handleMessage would also see the
            // message.
            super.dispatchMessage(msg);
        }

    };
    /**
     * Cancels any earlier task and schedules a fresh one on detectTimer. purge drops cancelled
     * tasks from a Timer still in use; a Timer cancelled by onDismiss cannot accept new tasks,
     * which is why a null field gets a new Timer.
     */
    private void initHandAnim() {
        if(detectTimer != null){
            detectTimer.purge();
        } else {
            detectTimer = new Timer();
        }

        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        timerTask =  new TimerTask() {

            @Override
            public void run() {
                h.sendEmptyMessage(MSG_CHANGE_VIEW);
            }
        };
        // First flip after 3000 ms, then one every 3000 ms until cancelled.
        detectTimer.schedule(timerTask, 3000,3000);
    }

    public void dismissQRDialog() {
        // Runs the dismiss listener, which also stops the flip cycle.
        dialog.dismiss();
    }

    public boolean isShowing(){
        if (dialog == null){
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    /**
     * Fetches the current user's nickname and y币 balance for the balance panel. Nothing is sent
     * while a request is pending or when InitInfo has no user token; the panel then keeps its
     * earlier or placeholder text.
     */
    public void getServerInfo() {
        if (!isRequest) {
            String userTk = InitInfo.getUserTk(mContext);

            if (!TextUtils.isEmpty(userTk)) {
                isRequest = true;
                Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                    @Override
                    public void onError(Exception e) {
                        // Clearing the flag on error lets the next getServerInfo call retry.
                        isRequest = false;
                    }

                    @Override
                    public void onResponse(UCUserInfo response) {
                        isRequest = false;
                        // getyCoin is formatted by MoneyFormat and given the y币 suffix, matching
                        // the tvPrice style.
                        payView.tvBalance.setText(MoneyFormat.formatMoney(response.getyCoin()) + "y币");
                        payView.tvAccountName.setText(response.getNickName());
                    }
                });
            }
        }
    }

    /**
     * Turns an amount string in hundredths into display text: "1500" parses to 1500.0, dividing by
     * 100 gives 15.0, and MoneyFormat.formatMoney renders that. Empty or null input yields the
     * fixed error label; a non-numeric string makes Double.valueOf throw NumberFormatException.
     */
    public static CharSequence getDisplayAmount(String amount) {
        String s;
        if (!TextUtils.isEmpty(amount)) {
            double amountDoule = Double.valueOf(amount) / 100;
            s = MoneyFormat.formatMoney(amountDoule);

        } else {
            s = "金额错误";
        }
        return s;
    }

    /**
     * Holds every widget in one horizontal LinearLayout: the pay-type column, the info column with
     * the QR box, the help flipper with its background and indicator, then the balance panel. The
     * outer class reaches into its fields, some public, to toggle visibility and set text.
     */
    private class QRDialogView extends LinearLayout {

        private ViewFlipper helpView;
        private ViewFlipper biaozhi;
        /**
         * helpBG, payTypeLayout and infosview are public so updateUI can show or hide them per
         * channel.
         */
        public ImageView helpBG;
        private TextView scanText;

        private TextView amout;
        private TextView cp;
        private TextView name;

        private ImageView progressBar;
        private ImageView qrImage, qrLogo;

        public LinearLayout payTypeLayout, infosview;
        private Button wxBtn, zfbBtn, qqBtn, yPayBtn;
        /**
         * Set through the outer class and read only in updatePayType to decide whether the
         * scan-pay buttons stay enabled.
         */
        private boolean isRebate;
        private String yCoinFlag;

        public boolean isRebate() {
            return isRebate;
        }

        public void setRebate(boolean rebate) {
            isRebate = rebate;
        }

        public String getyCoinFlag() {
            return yCoinFlag;
        }

        public void setyCoinFlag(String yCoinFlag) {
            this.yCoinFlag = yCoinFlag;
        }

        /**
         * initView builds the parts in order, and each adds its children to this layout, so they
         * are placed left to right in that order.
         */
        public QRDialogView(Context context) {
            super(context);
            setBackgroundResource(R.drawable.guest_bg);
            setOrientation(LinearLayout.HORIZONTAL);
            initView();
        }

        public ImageView getQRLogoView() {
            return qrLogo;
        }

        public ImageView getQRImageView() {
            return qrImage;
        }

        public ViewFlipper getHelpView() {
            return helpView;
        }

        public ViewFlipper getBiaozhiView() {
            return biaozhi;
        }

        private Button getWxBtn() {
            return wxBtn;
        }

        private Button getZfbBtn() {
            return zfbBtn;
        }

        private Button getQQBtn() {
            return qqBtn;
        }

        private Button getyPayBtn() {
            return yPayBtn;
        }

        public void setScanText(String text){
            scanText.setText(text);
        }

        /**
         * Fills the info column and the balance panel from the same values, then enables or
         * disables the wx, zfb and qq buttons. They are disabled and dimmed to 0.2 alpha when the
         * amount is zero, the rebate flag is set, or yCoinFlag equals "N" ignoring case; "0" and
         * "0.00" both compare equal to 0.0 because BigDecimal.compareTo ignores scale. amount must
         * be numeric, since new BigDecimal throws on null, empty or other text.
         */
        public void updatePayType(PayType mPayType, String amount, String cpName, String pName){
            LOG.zz(TAG, "amount = " + amount);
            amout.setText(getDisplayAmount(amount));
            cp.setText(cpName);
            name.setText(pName);
            tvGoodsName.setText(pName);
            // The same display amount appears twice: beside a separate unit TextView in the info
            // column, and with a y币 suffix in the balance panel.
            tvPrice.setText(getDisplayAmount(amount) + "y币");
            tvFrom.setText(cpName);

            int isZore = new BigDecimal(amount).compareTo(new BigDecimal("0.0"));

            if (((isZore == 0) || isRebate() || "N".equalsIgnoreCase(getyCoinFlag()))) {
                setForbid(false, 0.2F);
            } else {
                setForbid(true, 1.0F);
            }
        }

        /**
         * Order matters: each call appends children to this horizontal layout, and later views
         * overlap earlier ones through negative margins.
         */
        private void initView() {
            initPayInfoView();
            initHelpView();
            initYPayView();
        }

        /**
         * Builds the left column of pay-type buttons, then the info column with product, amount,
         * source, the QR box and the scan hint. Most sizes go through DisplayHelper so they scale
         * with the screen; a few paddings use raw pixel values.
         */
        private void initPayInfoView() {
            LinearLayout.LayoutParams payTypeLayoutLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(474),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            //支付左侧栏布局
            payTypeLayout = new LinearLayout(mContext);
            payTypeLayout.setLayoutParams(payTypeLayoutLP);
            payTypeLayout.setOrientation(LinearLayout.VERTICAL);
            payTypeLayout.setBackgroundResource(R.drawable.tv_pay_left);
            //支付中心
            LinearLayout.LayoutParams textBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(474),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textBtnLP.topMargin = DisplayHelper.int4scalX(118);
            textBtnLP.leftMargin = DisplayHelper.int4scalX(130);
            textBtnLP.bottomMargin = DisplayHelper.int4scalX(128);
            TextView text = new TextView(mContext);
            text.setLayoutParams(textBtnLP);
            text.setTextSize(DisplayHelper.getTextScaleSize(60));
            text.setTextColor(Color.WHITE);
            text.setText("支付中心");
            payTypeLayout.addView(text);
            //y帮支付按钮
            LinearLayout.LayoutParams yPayBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(474),
                    DisplayHelper.int4scalX(154));
            yPayBtn = new Button(mContext);
            // The id lets btnPay send focus back here, and pressing right moves focus to btnPay in
            // the balance panel.
            yPayBtn.setId(YPAY_BTN_ID);
            yPayBtn.setNextFocusRightId(YPAY_PAY_ID);
            yPayBtn.setLayoutParams(yPayBtnLP);
            yPayBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            yPayBtn.setFocusable(true);
            // Tags carry the PayType code so a shared listener can identify the button.
            yPayBtn.setTag(PayType.ypay.getCode());
            yPayBtn.setBackgroundResource(R.drawable.ypay_btn_selector);
            payTypeLayout.addView(yPayBtn);

            // 微信支付按钮
            LinearLayout.LayoutParams wxBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(474),
                    DisplayHelper.int4scalX(154));
            wxBtn = new Button(mContext);
            wxBtn.setLayoutParams(wxBtnLP);
            wxBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            // wxBtn starts in the selected state before any focus change.
            wxBtn.setSelected(true);
            wxBtn.setFocusable(true);
            wxBtn.setTag(PayType.tenpay.getCode());
            wxBtn.setBackgroundResource(R.drawable.stv_pay_selector_wx);
            // keyListener swallows DPAD_RIGHT on this button and on zfbBtn and qqBtn, so right
            // presses do not move focus into the info column.
            wxBtn.setOnKeyListener(keyListener);
            payTypeLayout.addView(wxBtn);

            LinearLayout.LayoutParams zfbBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(474),
                    DisplayHelper.int4scalX(154));
            zfbBtn = new Button(mContext);
            zfbBtn.setId(ZFB_PAY_ID);
            zfbBtn.setLayoutParams(zfbBtnLP);
            zfbBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            zfbBtn.setFocusable(true);
            zfbBtn.setTag(PayType.alipay.getCode());
            zfbBtn.setBackgroundResource(R.drawable.stv_pay_selector_zfb);
            zfbBtn.setOnKeyListener(keyListener);

            payTypeLayout.addView(zfbBtn);

            LinearLayout.LayoutParams qqBtnLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(474),
                    DisplayHelper.int4scalX(154));
            qqBtn = new Button(mContext);
            qqBtn.setLayoutParams(qqBtnLP);
            qqBtn.setTextSize(DisplayHelper.getTextScaleSize(46));
            qqBtn.setFocusable(true);
            qqBtn.setTag(PayType.qqpay.getCode());
            qqBtn.setBackgroundResource(R.drawable.stv_pay_selector_qq);
            // Pressing down on the last button wraps focus to yPayBtn at the top of the column.
            qqBtn.setNextFocusDownId(YPAY_BTN_ID);
            qqBtn.setOnKeyListener(keyListener);
            payTypeLayout.addView(qqBtn);

            LinearLayout.LayoutParams contentLP = new LayoutParams(DisplayHelper.int4scalX(1150),
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            infosview = new LinearLayout(mContext);
            //内容布局
            infosview.setLayoutParams(contentLP);
            infosview.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLP.leftMargin = DisplayHelper.int4scalX(178);
            nameLP.topMargin = DisplayHelper.int4scalX(118);
            LinearLayout nameLayout = new LinearLayout(mContext);
            nameLayout.setLayoutParams(nameLP);
            nameLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView productNameView = new TextView(mContext);
            productNameView.setTextColor(Color.WHITE);
            productNameView.setTextSize(DisplayHelper.getTextScaleSize(48));
            productNameView.setText("商品 : ");

            name = new TextView(mContext);
            name.setTextSize(DisplayHelper.getTextScaleSize(48));
            name.setTextColor(0xffeeeeee);

            nameLayout.addView(productNameView);
            nameLayout.addView(name);
            infosview.addView(nameLayout);

            LinearLayout.LayoutParams amountLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            amountLP.leftMargin = DisplayHelper.int4scalX(178);
            LinearLayout amoutLayout = new LinearLayout(mContext);
            amoutLayout.setLayoutParams(amountLP);
            amoutLayout.setOrientation(LinearLayout.HORIZONTAL);
            amoutLayout.setPadding(0, DisplayHelper.int4scalX(13), 0, 0);
            TextView t = new TextView(mContext);
            t.setText("金额 : ");
            t.setTextColor(Color.WHITE);
            t.setTextSize(DisplayHelper.getTextScaleSize(48));

            amout = new TextView(mContext);
            amout.setTextColor(0xffe8ce22);
            amout.setTextSize(DisplayHelper.getTextScaleSize(48));
            TextPaint paint = amout.getPaint();
            paint.setFakeBoldText(true);
            TextView yuan = new TextView(mContext);
            yuan.setText("元");
            yuan.setTextColor(0xffe8ce22);
            yuan.setTextSize(DisplayHelper.getTextScaleSize(48));
            TextPaint yuanpaint = yuan.getPaint();
            yuanpaint.setFakeBoldText(true);

            amoutLayout.addView(t);
            amoutLayout.addView(amout);
            amoutLayout.addView(yuan);

            infosview.addView(amoutLayout);

            LinearLayout.LayoutParams cpLayoutLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            cpLayoutLP.leftMargin = DisplayHelper.int4scalX(178);
            LinearLayout cpLayout = new LinearLayout(mContext);
            cpLayout.setLayoutParams(cpLayoutLP);
            cpLayout.setOrientation(LinearLayout.HORIZONTAL);
            cpLayout.setPadding(0, DisplayHelper.int4scalX(13), 0, 0);

            TextView textL = new TextView(mContext);
            textL.setText("来源 : ");
            textL.setTextColor(Color.WHITE);
            textL.setTextSize(DisplayHelper.getTextScaleSize(48));

            cp = new TextView(mContext);
            cp.setTextSize(DisplayHelper.getTextScaleSize(48));
            cp.setTextColor(0xffeeeeee);

            cpLayout.addView(textL);
            cpLayout.addView(cp);
            infosview.addView(cpLayout);

            LinearLayout.LayoutParams contentsLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Stacks the QR box over the hint row, indented to line up with the text rows above.
            LinearLayout qrLayoutView = new LinearLayout(getContext());
            qrLayoutView.setOrientation(LinearLayout.VERTICAL);
            qrLayoutView.setLayoutParams(contentsLP);
            qrLayoutView.setGravity(Gravity.START);
            qrLayoutView.setPadding(DisplayHelper.int4scalX(178), 0, 0, 0);

            // 扫描框
            LinearLayout.LayoutParams qrLayoutLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(516),
                    DisplayHelper.int4scalX(516));
            qrLayoutLP.topMargin = DisplayHelper.int4scalX(25);
            qrLayoutLP.bottomMargin = DisplayHelper.int4scalX(10);
            // Fixed square box for the code; its children are added below in stacking order, so
            // later ones draw on top.
            RelativeLayout qrLayout = new RelativeLayout(mContext);
            qrLayout.setLayoutParams(qrLayoutLP);

            RelativeLayout.LayoutParams progressBarLP = new RelativeLayout.LayoutParams(
                    DisplayHelper.getWidthPercent(4), DisplayHelper.getWidthPercent(4));

            progressBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar = new ImageView(getContext());
            progressBar.setLayoutParams(progressBarLP);

            // The cast holds only if dra_anim_loading is an animation-list drawable, otherwise it
            // throws ClassCastException. The animation runs from construction on; updateUI and
            // showQRImage only toggle the view's visibility.
            AnimationDrawable animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.dra_anim_loading);
            progressBar.setImageDrawable(animDrawable);
            animDrawable.start();

            RelativeLayout.LayoutParams qrLogoLP = new RelativeLayout.LayoutParams(DisplayHelper.int4scalX(80),
                    DisplayHelper.int4scalX(80));
            qrLogoLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Center logo overlay, hidden until showQRImage draws a code and hidden again by
            // updateUI.
            qrLogo = new ImageView(getContext());
            qrLogo.setLayoutParams(qrLogoLP);
            qrLogo.setBackgroundResource(R.drawable.qr_center_img);
            qrLogo.setVisibility(View.GONE);

            RelativeLayout.LayoutParams qrImageLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            qrImage = new ImageView(getContext());
            qrImage.setLayoutParams(qrImageLP);
            // The 40-unit padding keeps the code inset from the rounded rect_circle background.
            qrImage.setPadding(DisplayHelper.int4scalX(40), DisplayHelper.int4scalX(40),
                    DisplayHelper.int4scalX(40), DisplayHelper.int4scalX(40));
            qrImage.setBackgroundResource(R.drawable.rect_circle);

            RelativeLayout.LayoutParams whiteBGLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The white backing is inset 20 units on each side of the 516-unit box.
            whiteBGLP.topMargin = DisplayHelper.int4scalX(20);
            whiteBGLP.bottomMargin = DisplayHelper.int4scalX(20);
            whiteBGLP.leftMargin = DisplayHelper.int4scalX(20);
            whiteBGLP.rightMargin = DisplayHelper.int4scalX(20);

            ImageView whiteBG = new ImageView(getContext());
            whiteBG.setLayoutParams(whiteBGLP);
            whiteBG.setBackgroundResource(R.drawable.white_rect_circle);

            // Stacking order: white backing first, then the code, then the spinner and center logo
            // above it.
            qrLayout.addView(whiteBG);
            qrLayout.addView(qrImage);
            qrLayout.addView(progressBar);
            qrLayout.addView(qrLogo);

            LinearLayout.LayoutParams payHelpLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout payHelp = new LinearLayout(getContext());
            // Raw pixel padding, not passed through DisplayHelper.
            payHelp.setPadding(10, 0, 0, 0);

            payHelp.setOrientation(LinearLayout.HORIZONTAL);
            payHelp.setGravity(Gravity.START);

            payHelp.setLayoutParams(payHelpLP);

            LinearLayout.LayoutParams helpLP = new LinearLayout.LayoutParams(
                    DisplayHelper.int4scalX(50),
                    DisplayHelper.int4scalX(50)
            );
            helpLP.topMargin = DisplayHelper.int4scalX(15);

            // This local ImageView is the small help icon; it shadows the helpView field, which
            // remains the ViewFlipper built in initHelpView.
            ImageView helpView = new ImageView(mContext);
            helpView.setLayoutParams(helpLP);
            helpView.setImageResource(R.drawable.stv_pay_qr_help_img);
            // Its text is set per channel through setScanText in updateUI.
            scanText = new TextView(getContext());
            scanText.setGravity(Gravity.CENTER);
            scanText.setPadding(15, DisplayHelper.int4scalX(15), 0, 0);
            scanText.setTextSize(DisplayHelper.getTextScaleSize(43));
            scanText.setTextColor(0xffeeeeee);
            payHelp.addView(helpView);
            payHelp.addView(scanText);

            qrLayoutView.addView(qrLayout);
            qrLayoutView.addView(payHelp);
            infosview.addView(qrLayoutView);
            // infosview's 1150-unit width decides where the help flipper starts, since that
            // flipper is the next child in this horizontal layout.
            addView(payTypeLayout);
            addView(infosview);

        }

        /**
         * Adds the help flipper, its background image and the step indicator after the info
         * column. Negative left margins pull each one back over the view before it: with E as
         * infosview's right edge, in units before int4scalX, helpView spans E-280 to E+72, helpBG
         * E-308 to E+102, and biaozhi E-148 to E-84. helpBG is added after helpView, so it is
         * drawn over it.
         */
        private void initHelpView() {
            LinearLayout.LayoutParams help = new LayoutParams(DisplayHelper.int4scalX(352),
                    DisplayHelper.int4scalX(630));

            help.topMargin = DisplayHelper.int4scalX(230);
            help.leftMargin = DisplayHelper.int4scalX(-280);
            helpView = new ViewFlipper(mContext);
            helpView.setLayoutParams(help);
            // Each showNext slides the new frame in from the right while the old one leaves to the
            // left; biaozhi gets no animations, so the indicator switches at once.
            helpView.setInAnimation(inFromRightAnimation());
            helpView.setOutAnimation(outToLeftAnimation());
            LinearLayout.LayoutParams helpBGLP = new LayoutParams(DisplayHelper.int4scalX(410),
                    DisplayHelper.int4scalX(832));
            helpBGLP.topMargin = DisplayHelper.int4scalX(120);
            helpBGLP.leftMargin = DisplayHelper.int4scalX(-380);
            helpBG = new ImageView(getContext());
            helpBG.setLayoutParams(helpBGLP);
            helpBG.setBackgroundResource(R.drawable.help_background);

            LinearLayout.LayoutParams biaozhiLP = new LinearLayout.LayoutParams(DisplayHelper.int4scalX(64),
                    DisplayHelper.int4scalX(12));
            biaozhiLP.topMargin = DisplayHelper.int4scalX(900);

            biaozhiLP.leftMargin = DisplayHelper.int4scalX(-250);

            biaozhi = new ViewFlipper(mContext);
            biaozhi.setLayoutParams(biaozhiLP);
            addView(helpView);
            addView(helpBG);
            addView(biaozhi);
        }

        public ImageView getProgressBar() {
            return progressBar;
        }

        public void hideYPayBtn() {
            if (yPayBtn != null) {
                yPayBtn.setVisibility(View.GONE);
            }
        }

        public void showYPayBtn() {
            if (yPayBtn != null) {
                yPayBtn.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Balance panel widgets, public so updatePayType and the getServerInfo callback can set
         * their text.
         */
        public TextView tvGoodsName;
        public TextView tvPrice;
        public TextView tvFrom;
        public TextView tvBalance;
        public TextView tvAccountName;
        public Button btnPay;
        public RelativeLayout rlRoot;

        /**
         * Builds the balance panel: a RelativeLayout card of label and value rows, with a column
         * holding btnPay and the buy button below it. rlRoot starts visible; updateUI sets it
         * INVISIBLE for scan channels and VISIBLE for PayType.ypay.
         */
        private void initYPayView() {
            int textSize = DisplayHelper.getTextScaleSize(40);

            rlRoot = new RelativeLayout(mContext);
            LinearLayout.LayoutParams rlRootLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rlRoot.setLayoutParams(rlRootLp);


            RelativeLayout yPayContentRoot = new RelativeLayout(mContext);
            yPayContentRoot.setId(ID_RL_PAY);
            RelativeLayout.LayoutParams RLayoutLp = new RelativeLayout.LayoutParams(
                    DisplayHelper.int4scalX(972), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Vertical margins in this panel go through int4scalY, horizontal ones through
            // int4scalX.
            RLayoutLp.setMargins(0, DisplayHelper.int4scalY(82), 0, 0);
            RLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            yPayContentRoot.setBackgroundColor(mContext.getResources().getColor(R.color.color_content_bg));
            yPayContentRoot.setLayoutParams(RLayoutLp);
            TextView tvGoodsNameTitle = new TextView(mContext);
            // Each row view gets its own id from ID_PROFUCT_TITLE plus an offset, because
            // RelativeLayout's BELOW, ALIGN_LEFT and ALIGN_BOTTOM rules can only point at views
            // that have ids.
            tvGoodsNameTitle.setId(ID_PROFUCT_TITLE);
            tvGoodsNameTitle.setTextColor(Color.WHITE);
            tvGoodsNameTitle.setTextSize(textSize);
            tvGoodsNameTitle.setText("商品名称");
            RelativeLayout.LayoutParams tvGdNameTitleLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvGdNameTitleLp.setMargins(DisplayHelper.int4scalX(70),
                    DisplayHelper.int4scalY(56), 0, 0);
            tvGoodsNameTitle.setLayoutParams(tvGdNameTitleLp);
            tvGoodsName = new TextView(mContext);
            tvGoodsName.setId(ID_PROFUCT_TITLE + 1);
            tvGoodsName.setTextColor(Color.WHITE);
            tvGoodsName.setTextSize(textSize);
            // Placeholder text until updatePayType fills this view, as it also does for tvPrice
            // and tvFrom.
            tvGoodsName.setText("葫芦娃月卡");
            RelativeLayout.LayoutParams tvGoodsNameLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvGoodsNameLp.setMargins(0, DisplayHelper.int4scalY(56),
                    DisplayHelper.int4scalX(70), 0);
            // Values sit at the right edge with a 70-unit margin, and each is aligned to the
            // bottom of its label.
            tvGoodsNameLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvGoodsName.setLayoutParams(tvGoodsNameLp);

            TextView payTitle = new TextView(mContext);
            payTitle.setId(ID_PROFUCT_TITLE + 8);
            payTitle.setTextColor(Color.WHITE);
            payTitle.setTextSize(textSize);
            payTitle.setText("支付金额");
            RelativeLayout.LayoutParams payTitleLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            payTitleLp.setMargins(0, DisplayHelper.int4scalY(36), 0, 0);
            // Labels chain downward: each is BELOW the previous label and ALIGN_LEFT with the
            // first title, so inserting a row means updating the BELOW anchor of the row after it.
            payTitleLp.addRule(RelativeLayout.BELOW, tvGoodsNameTitle.getId());
            payTitleLp
                    .addRule(RelativeLayout.ALIGN_LEFT, tvGoodsNameTitle.getId());
            payTitle.setLayoutParams(payTitleLp);

            tvPrice = new TextView(mContext);
            tvPrice.setId(ID_PROFUCT_TITLE + 9);
            tvPrice.setTextColor(Color.parseColor("#e8ce22"));
            tvPrice.setTextSize(textSize);
            RelativeLayout.LayoutParams tvPriceLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvPriceLP.setMargins(0, 0, DisplayHelper.int4scalX(70), 0);
            tvPriceLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvPriceLP.addRule(RelativeLayout.ALIGN_BOTTOM, payTitle.getId());
            tvPrice.setLayoutParams(tvPriceLP);
            tvPrice.setText("5元");

            TextView tvFromTitle = new TextView(mContext);
            tvFromTitle.setId(ID_PROFUCT_TITLE + 2);
            tvFromTitle.setTextColor(Color.WHITE);
            tvFromTitle.setTextSize(textSize);
            tvFromTitle.setText("交易来源");
            RelativeLayout.LayoutParams tvFromTitleLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvFromTitleLp.setMargins(0, DisplayHelper.int4scalY(36), 0, 0);
            tvFromTitleLp.addRule(RelativeLayout.BELOW, payTitle.getId());
            tvFromTitleLp
                    .addRule(RelativeLayout.ALIGN_LEFT, tvGoodsNameTitle.getId());
            tvFromTitle.setLayoutParams(tvFromTitleLp);

            tvFrom = new TextView(mContext);
            tvFrom.setId(ID_PROFUCT_TITLE + 3);
            tvFrom.setTextColor(Color.WHITE);
            tvFrom.setTextSize(textSize);
            tvFrom.setText("小y游戏");
            RelativeLayout.LayoutParams tvFromLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvFromLp.setMargins(0, 0, DisplayHelper.int4scalX(70), 0);
            tvFromLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvFromLp.addRule(RelativeLayout.ALIGN_BOTTOM, tvFromTitle.getId());
            tvFrom.setLayoutParams(tvFromLp);

            TextView tvAccountNameTitle = new TextView(mContext);
            tvAccountNameTitle.setId(ID_PROFUCT_TITLE + 4);
            tvAccountNameTitle.setTextColor(Color.WHITE);
            tvAccountNameTitle.setTextSize(textSize);
            tvAccountNameTitle.setText("当前用户");
            RelativeLayout.LayoutParams tvAccountNameTitleLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvAccountNameTitleLp.setMargins(0, DisplayHelper.int4scalY(56), 0,
                    0);
            tvAccountNameTitleLp.addRule(RelativeLayout.BELOW,
                    tvFromTitle.getId());
            tvAccountNameTitleLp.addRule(RelativeLayout.ALIGN_LEFT,
                    tvGoodsNameTitle.getId());
            tvAccountNameTitle.setLayoutParams(tvAccountNameTitleLp);

            tvAccountName = new TextView(mContext);
            tvAccountName.setId(ID_PROFUCT_TITLE + 5);
            tvAccountName.setTextColor(Color.WHITE);
            tvAccountName.setTextSize(textSize);
            RelativeLayout.LayoutParams acctounLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            acctounLp.setMargins(0, 0, DisplayHelper.int4scalX(70), 0);
            acctounLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            acctounLp.addRule(RelativeLayout.ALIGN_BOTTOM,
                    tvAccountNameTitle.getId());
            tvAccountName.setLayoutParams(acctounLp);
            // Placeholder until a getServerInfo response sets the nickname, as it does for the
            // balance below.
            tvAccountName.setText("123456789");

            TextView tvBalanceTitle = new TextView(mContext);
            tvBalanceTitle.setId(ID_PROFUCT_TITLE + 6);
            tvBalanceTitle.setTextColor(Color.WHITE);
            tvBalanceTitle.setTextSize(textSize);
            tvBalanceTitle.setText("账户余额");
            RelativeLayout.LayoutParams tvBalanceTitleLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvBalanceTitleLp.setMargins(0, DisplayHelper.int4scalY(36), 0,
                    DisplayHelper.int4scalY(56));
            tvBalanceTitleLp.addRule(RelativeLayout.BELOW,
                    tvAccountNameTitle.getId());
            tvBalanceTitleLp.addRule(RelativeLayout.ALIGN_LEFT,
                    tvGoodsNameTitle.getId());
            tvBalanceTitle.setLayoutParams(tvBalanceTitleLp);

            tvBalance = new TextView(mContext);
            tvBalance.setId(ID_PROFUCT_TITLE + 7);
            tvBalance.setTextColor(Color.WHITE);
            tvBalance.setTextSize(textSize);
            RelativeLayout.LayoutParams llPriceLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llPriceLP.setMargins(0, 0, DisplayHelper.int4scalX(70), 0);
            llPriceLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llPriceLP.addRule(RelativeLayout.ALIGN_BOTTOM,
                    tvBalanceTitle.getId());
            tvBalance.setLayoutParams(llPriceLP);
            tvBalance.setText("0.00y币");

            LinearLayout yPayRoot = new LinearLayout(mContext);
            yPayRoot.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams linearLayoutLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // yPayRoot sits below the card, which is why yPayContentRoot needs the ID_RL_PAY id.
            linearLayoutLp.addRule(RelativeLayout.BELOW, yPayContentRoot.getId());
            yPayRoot.setLayoutParams(linearLayoutLp);
            yPayContentRoot.addView(tvGoodsNameTitle);
            yPayContentRoot.addView(tvGoodsName);
            yPayContentRoot.addView(payTitle);
            yPayContentRoot.addView(tvPrice);
            yPayContentRoot.addView(tvFromTitle);
            yPayContentRoot.addView(tvFrom);
            yPayContentRoot.addView(tvAccountNameTitle);
            yPayContentRoot.addView(tvAccountName);
            yPayContentRoot.addView(tvBalanceTitle);
            yPayContentRoot.addView(tvBalance);

            rlRoot.addView(yPayContentRoot);
            rlRoot.addView(yPayRoot);
            btnPay = new Button(mContext);
            // YPAY_PAY_ID is the target of yPayBtn's right focus; left and up both lead back to
            // yPayBtn.
            btnPay.setId(YPAY_PAY_ID);
            btnPay.setNextFocusLeftId(YPAY_BTN_ID);
            btnPay.setNextFocusUpId(YPAY_BTN_ID);
            btnPay.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));
            LinearLayout.LayoutParams btnPayLp = new LayoutParams(DisplayHelper.int4scalX(536),
                    DisplayHelper.int4scalX(108));
            btnPayLp.setMargins(0, DisplayHelper.int4scalX(80), 0, 0);
            btnPay.setLayoutParams(btnPayLp);
            btnPay.setTextSize(textSize);
            btnPay.setTextColor(Color.WHITE);
            btnPay.setGravity(Gravity.CENTER);
            btnPay.setText(PAY_BTN_STRING);
            // Same tag as yPayBtn, so a listener reading tags treats both as PayType.ypay.
            btnPay.setTag(PayType.ypay.getCode());
            Button btnRecharge = new Button(mContext);
            btnRecharge.setBackgroundDrawable(SelectorUtil.getToastSelector(mContext));

            LinearLayout.LayoutParams btnRechargeLp = new LayoutParams(DisplayHelper.int4scalX(536),
                    DisplayHelper.int4scalX(108));
            btnRechargeLp.setMargins(0, DisplayHelper.int4scalX(48), 0, 0);
            btnRecharge.setLayoutParams(btnRechargeLp);
            btnRecharge.setTextSize(textSize);
            btnRecharge.setNextFocusLeftId(YPAY_BTN_ID);
            btnRecharge.setTextColor(Color.WHITE);
            btnRecharge.setGravity(Gravity.CENTER);
            btnRecharge.setText("购买y币");

            // The buy button opens the wallet through showWallet and has no other listener.
            btnRecharge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWallet();
                }
            });

            yPayRoot.addView(btnPay);
            yPayRoot.addView(btnRecharge);

            addView(rlRoot);
        }

        /**
         * btnPay is built by initYPayView during construction, so it is non-null here.
         */
        public void setPhonePayClickLsn(View.OnClickListener lsn) {
            btnPay.setOnClickListener(lsn);
        }


    }

    /**
     * Opens the wallet only when InitInfo reports a token; otherwise the click does nothing. This
     * dialog is dismissed after the wallet is shown, which also stops the help cycling.
     */
    private void showWallet() {
        if (InitInfo.isHasTk(mContext)) {
            UserWalletDialog walletDialog = new UserWalletDialog(mContext);
            walletDialog.show();
            dismissQRDialog();
        }
    }

    /**
     * Consumes only DPAD_RIGHT, on both key down and key up since the action is not checked; every
     * other key returns false and keeps default handling such as focus moves.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Moves from one parent width to the right into place over 200 ms, speeding up as it goes.
     */
    protected Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Mirror of inFromRightAnimation: from its place to one parent width to the left, also 200 ms.
     */
    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Draws the code for url only if channel is still the one set by the last updateUI; a mismatch
     * is ignored without logging. The center logo image is decoded and passed with url and 500 to
     * BitmapUtils.createQRCode, and the result goes into the static qrBitmap. The spinner is
     * hidden and the logo shown only after that, so on any exception the spinner stays up and the
     * error is just logged.
     */
    public void showQRImage(String url, String channel) {
        if (channel.equals(mCurChannel)) {
            try {


                Bitmap bp = BitmapUtils.decodeSampledBitmapFromResource(
                        mContext.getResources(), R.drawable.qr_center_img, 0, 0);

                qrBitmap = BitmapUtils.createQRCode(url, 500, bp);
                payView.getProgressBar().setVisibility(View.GONE);
                payView.getQRLogoView().setVisibility(View.VISIBLE);
                payView.getQRImageView().setImageBitmap(qrBitmap);
            } catch (Exception e) {
                e.printStackTrace();

                LOG.zz(TAG, "initContentView e = " + e.getMessage());
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners rounded by 20 px. An opaque
     * rounded rectangle is drawn first, then the source with SRC_IN, which keeps source pixels
     * only where that rectangle has alpha, leaving the corners transparent. The 0xff424242 colour
     * matters only for its full alpha. A null input returns null.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 20;
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * isForbid as it stands means enabled: true makes wx, zfb and qq focusable and clickable,
     * false makes them neither, and each gets the given alpha. updatePayType passes true with 1.0
     * and false with 0.2. yPayBtn is not changed, so the balance route stays reachable.
     */
    private void setForbid(boolean isForbid, float alpha) {
        payView.getWxBtn().setFocusable(isForbid);
        payView.getWxBtn().setClickable(isForbid);
        payView.getWxBtn().setAlpha(alpha);

        payView.getZfbBtn().setFocusable(isForbid);
        payView.getZfbBtn().setClickable(isForbid);
        payView.getZfbBtn().setAlpha(alpha);

        payView.getQQBtn().setFocusable(isForbid);
        payView.getQQBtn().setClickable(isForbid);
        payView.getQQBtn().setAlpha(alpha);
    }


}
