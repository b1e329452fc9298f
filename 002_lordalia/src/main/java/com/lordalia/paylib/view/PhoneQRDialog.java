/*
 * Shows a full-screen QR-code payment dialog for one of three channels, with product, amount and
 * source rows, a QR image area and help pages. updateUI picks the channel, fills the help pages
 * and their indicator, and shows a loading spinner; showQRImage then replaces the spinner with the
 * generated code. A Timer task posts a message every 3 seconds, and the Handler advances the help
 * pages and the indicator together on its own thread. Dismissing the dialog cancels the Timer and
 * clears pending messages, and the next showTVPayDialog or updateUI builds a fresh Timer and task.
 */
package com.lordalia.paylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.utils.BitmapUtils;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneQRDialog {

    private static final String TAG = "PhoneQRDialog";
    private Context mContext;

    /**
     * Set by updateUI to the channel it matched, and left unchanged when the channel matches none
     * of the three.
     */
    private PayType mPayType = null;

    private PhoneQRView payView;
    private Dialog dialog;
    /**
     * One Timer serves the dialog while it is open. initHandAnim swaps the task it runs and creates
     * a new Timer only after a dismiss has cancelled the old one.
     */
    private Timer detectTimer = new Timer();;
    /**
     * The live periodic task. A null value after a dismiss tells showTVPayDialog to restart the
     * page rotation.
     */
    private TimerTask timerTask;
    private static final int MSG_CHANGE_VIEW = 0x789;

    /**
     * Static, so the last generated code is shared by every instance and survives a dismiss.
     * Dismissing only detaches it from the ImageView.
     */
    public static Bitmap qrBitmap = null;
    public static boolean isPhone = false;

    // Advances the help pages and their page indicator together
    private Handler h = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            int i = msg.what;
            switch (i) {
            case MSG_CHANGE_VIEW:
                // ViewFlipper wraps from its last child back to its first, so with three pages the
                // shown index runs 0, 1, 2, 0 every 3 seconds. Both flippers receive the same
                // number of children in updateUI, so they stay in step.
                payView.getHelpView().showNext();
                payView.getBiaozhiView().showNext();
                break;

            default:
                break;
            }
            super.dispatchMessage(msg);
        }
    };

    public PhoneQRDialog(Context context) {
        this.mContext = context;
        payView = new PhoneQRView(mContext);
        // The dialog and its content view are built once and reused across show and dismiss
        // cycles.
        dialog = new Dialog(mContext, R.style.StvPayDialog);
        dialog.setContentView(payView);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                payView.getQRImageView().setImageBitmap(null);
            }
        });
        // Teardown on every dismiss: it cancels the Timer thread, nulls it so initHandAnim creates
        // a new one, and drops queued page changes so none fires after close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                payView.getQRImageView().setImageBitmap(null);
                if (detectTimer != null) {
                    detectTimer.cancel();
                    detectTimer = null;
                }
                timerTask = null;
                h.removeMessages(MSG_CHANGE_VIEW);
            }
        });
        payView.setBackBtnClickLsn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();
        lps.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Height is 1080 scaled vertical units in landscape and fills the screen in portrait.
        lps.height = DisplayHelper.int4scalY(1080);
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lps);
    }

    public void setQRDialogOnKeyLsn(DialogInterface.OnKeyListener lsn) {
        dialog.setOnKeyListener(lsn);
    }

    /**
     * Does nothing if the dialog is already visible, so the amount and names shown are not
     * refreshed by a second call. The rotation restarts only if a dismiss cleared timerTask; after
     * updateUI it is already running.
     */
    public void showTVPayDialog(String amount, String cpName, String pName) {
        if (!dialog.isShowing()) {
            dialog.show();
            if (timerTask == null)
                initHandAnim();
            payView.updatePayType(mPayType, amount, cpName, pName);
        }

    }

    /**
     * Resets the QR area to its loading state before building the pages. showQRImage must be
     * called afterwards to replace the spinner with a code. A null channel throws at the first
     * equals call. An unmatched channel leaves both flippers empty, while the title and mPayType
     * keep their previous values.
     */
    public void updateUI(String channel) {

        payView.getHelpView().removeAllViews();
        payView.getBiaozhiView().removeAllViews();

        payView.getProgressBar().setVisibility(View.VISIBLE);
        payView.getQRLogoView().setVisibility(View.GONE);
        payView.getQRImageView().setImageBitmap(null);

        // Each branch adds one indicator image per help page, three for this channel, so the two
        // flippers have the same child count.
        if (channel.equals(PayType.tenpay.getCode())) {
            payView.getTitle().setText("微信扫码支付");
            mPayType = PayType.tenpay;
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
        } else if (channel.equals(PayType.alipay.getCode())) {
            payView.getTitle().setText("支付宝扫码支付");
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
            payView.getTitle().setText("QQ扫码支付");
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

            // This branch reuses the same indicator drawables as the first branch. Only the help
            // page images differ.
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
        }
        // Called for every channel, including an unmatched one, so the Timer runs even when the
        // flippers are empty.
        initHandAnim();

    }

    /**
     * Replaces any running rotation with a new task. The first step comes 3000 ms after the call
     * and then one every 3000 ms. The old task is cancelled first so two tasks never post page
     * changes at once, which would make the pages skip.
     */
    private void initHandAnim() {

        // purge removes cancelled tasks from the Timer queue, so replaced tasks do not pile up
        // across repeated updateUI calls.
        if (detectTimer != null)
            detectTimer.purge();

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                h.sendEmptyMessage(MSG_CHANGE_VIEW);
            }
        };
        // A Timer cancelled by the dismiss listener cannot schedule again, so a new one is created
        // here.
        if (detectTimer == null)
            detectTimer = new Timer();
        detectTimer.schedule(timerTask, 3000, 3000);
    }

    public void dismissQRDialog() {
        dialog.dismiss();
    }

    /**
     * The dialog is created in the constructor. The null check only covers a call made while the
     * constructor is still running.
     */
    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    /**
     * Slides a view in from one parent width to the right to its place, in 200 ms and speeding up.
     * It is used as the help flipper's incoming animation.
     */
    protected Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Mirror of the incoming slide: the outgoing page moves one parent width to the left in 200
     * ms.
     */
    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Encodes url into a 500-pixel QR bitmap with the center image passed in, then hides the
     * spinner, shows the center logo over the code and displays it. If encoding or decoding
     * throws, the error is logged and the spinner stays visible with no code.
     */
    public void showQRImage(String url) {
        try {
            qrBitmap = BitmapUtils.createQRCode(url, 500, 
            		BitmapUtils.decodeSampledBitmapFromResource(mContext.getResources(), R.drawable.qr_center_img, 0, 0));
            payView.getProgressBar().setVisibility(View.GONE);
            payView.getQRLogoView().setVisibility(View.VISIBLE);
            payView.getQRImageView().setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.zz(TAG, "initContentView e = " + e.getMessage());
        }
    }

    /**
     * Vertical layout of three parts: the title bar, then a horizontal main row holding the info
     * column and the help area.
     */
    private class PhoneQRView extends LinearLayout {

        private TextView amout;
        private TextView cp;
        private TextView name;
        private TextView scanText;
        private ViewFlipper biaozhi;

        private ViewFlipper helpView;

        private ImageView progressBar;
        private ImageView qrImage;
        private ImageView qrLogo;

        private TextView title;

        private LinearLayout mainView;

        public TextView getTitle() {
            return title;
        }

        /**
         * initView builds all child views and stores them in the fields, so the getters return
         * non-null views as soon as construction ends.
         */
        public PhoneQRView(Context context) {
            super(context);
            this.setBackgroundResource(R.drawable.guest_bg);
            this.setOrientation(LinearLayout.VERTICAL);
            initView();
        }

        public void setBackBtnClickLsn(View.OnClickListener lsn) {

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
        
        public void setScanText(String text) {
            scanText.setText(text);
        }

        public void updatePayType(PayType mPayType, String amount, String cpName, String pName) {
            LOG.zz(TAG, "amount = " + amount);
            amout.setText(getDisplayAmount(amount));
            cp.setText(cpName);
            name.setText(pName);
        }

        /**
         * The amount is read as a count of hundredths and divided by 100 before formatting. For
         * example, "1500" gives 15.0 and "5" gives 0.05. An empty or null amount shows the error
         * text. A non-numeric amount makes Double.valueOf throw NumberFormatException, which is
         * not caught here.
         */
        private CharSequence getDisplayAmount(String amount) {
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
         * Order matters: initPayInfoView creates mainView, and initHelpView adds its views to it.
         */
        private void initView() {
            initTitleView();
            initPayInfoView();
            initHelpView();

        }

        private void initTitleView() {
            LOG.zz(TAG, "initTitleView ");
            // The inflated top bar supplies the back control and the title view that updateUI
            // later relabels per channel.
            View titleLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_top_bar, null);
            PercentRelativeLayout rl_back = (PercentRelativeLayout) titleLayout.findViewById(com.lordalia.stvgamesdk.plugin.R.id.rl_back);
            // Pressing the back area runs the same dismiss path as dismissQRDialog, so the Timer
            // is torn down.
            rl_back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            title = (TextView) titleLayout.findViewById(com.lordalia.stvgamesdk.plugin.R.id.tv_title);
            title.setText("支付方式");
            // Top padding uses the vertical scale and bottom padding uses the horizontal scale, so
            // the two differ on screens whose aspect ratio differs from the design.
            titleLayout.setPadding(0, DisplayHelper.int4scalY(53), 0, DisplayHelper.int4scalX(53));
            addView(titleLayout);

        }

        private void initPayInfoView() {
            LayoutParams mainLP = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            mainView = new LinearLayout(mContext);
            // In portrait the whole main row is pushed down by 380 scaled units.
            if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                mainView.setPadding(0, DisplayHelper.int4scalX(380), 0, 0);
            }

            mainView.setLayoutParams(mainLP);
            mainView.setOrientation(LinearLayout.HORIZONTAL);

            // The info column is 1150 scaled units wide. Each row inside it is indented 400 units,
            // so rows and the QR block line up on the same left edge.
            LayoutParams contentLP = new LayoutParams(DisplayHelper.int4scalX(1150), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout infosview = new LinearLayout(mContext);
            infosview.setLayoutParams(contentLP);
            infosview.setOrientation(LinearLayout.VERTICAL);

            LayoutParams nameLP = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLP.leftMargin = DisplayHelper.int4scalX(400);
            nameLP.topMargin = DisplayHelper.int4scalX(25);
            LinearLayout nameLayout = new LinearLayout(mContext);
            nameLayout.setLayoutParams(nameLP);
            nameLayout.setOrientation(HORIZONTAL);
            TextView productNameView = new TextView(mContext);
            productNameView.setTextColor(0xffffffff);
            productNameView.setTextSize(DisplayHelper.getTextScaleSize(40));
            productNameView.setText("商品 : ");
            name = new TextView(mContext);
            name.setTextSize(DisplayHelper.getTextScaleSize(40));
            name.setTextColor(0xffeeeeee);
            nameLayout.addView(productNameView);
            nameLayout.addView(name);
            infosview.addView(nameLayout);

            LayoutParams amountLP = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            amountLP.leftMargin = DisplayHelper.int4scalX(400);
            LinearLayout amoutLayout = new LinearLayout(mContext);
            amoutLayout.setLayoutParams(amountLP);
            amoutLayout.setOrientation(HORIZONTAL);
            TextView t = new TextView(mContext);
            t.setText("金额 : ");
            t.setTextColor(0xffffffff);
            t.setTextSize(DisplayHelper.getTextScaleSize(40));
            // Filled by updatePayType through getDisplayAmount, and shown between the label and
            // the unit text.
            amout = new TextView(mContext);
            amout.setTextColor(0xffe8ce22);
            amout.setTextSize(DisplayHelper.getTextScaleSize(62));
            TextView yuan = new TextView(mContext);
            yuan.setText("元");
            yuan.setTextColor(0xffe8ce22);
            yuan.setTextSize(DisplayHelper.getTextScaleSize(40));
            amoutLayout.addView(t);
            amoutLayout.addView(amout);
            amoutLayout.addView(yuan);
            infosview.addView(amoutLayout);

            LayoutParams cpLayoutLP = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            cpLayoutLP.leftMargin = DisplayHelper.int4scalX(400);

            LinearLayout cpLayout = new LinearLayout(mContext);
            cpLayout.setLayoutParams(cpLayoutLP);
            cpLayout.setOrientation(HORIZONTAL);
            cpLayout.setPadding(0, DisplayHelper.int4scalX(13), 0, 0);
            TextView textL = new TextView(mContext);
            textL.setText("来源 : ");
            textL.setTextColor(0xffffffff);
            textL.setTextSize(DisplayHelper.getTextScaleSize(40));
            cp = new TextView(mContext);
            cp.setTextSize(DisplayHelper.getTextScaleSize(40));
            cp.setTextColor(0xffeeeeee);
            cpLayout.addView(textL);
            cpLayout.addView(cp);
            infosview.addView(cpLayout);

            LayoutParams contentsLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            LinearLayout qrLayoutView = new LinearLayout(getContext());
            qrLayoutView.setOrientation(VERTICAL);
            qrLayoutView.setLayoutParams(contentsLP);
            qrLayoutView.setGravity(Gravity.START);
            qrLayoutView.setPadding(DisplayHelper.int4scalX(400), 0, 0, 0);

            // A square 480 by 480 scaled units. Children stack in the order added: the white
            // backdrop inset by 20, the QR image padded by 40, then the spinner and the center
            // logo drawn on top of the code.
            LayoutParams qrLayoutLP = new LayoutParams(DisplayHelper.int4scalX(480), DisplayHelper.int4scalX(480));
            qrLayoutLP.topMargin = DisplayHelper.int4scalX(25);
            qrLayoutLP.bottomMargin = DisplayHelper.int4scalX(10);
            RelativeLayout qrLayout = new RelativeLayout(mContext);
            qrLayout.setLayoutParams(qrLayoutLP);

            RelativeLayout.LayoutParams progressBarLP = new RelativeLayout.LayoutParams(DisplayHelper.getWidthPercent(4), DisplayHelper.getWidthPercent(4));
            progressBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar = new ImageView(getContext());
            progressBar.setLayoutParams(progressBarLP);

            // The loading animation starts at construction and keeps running. updateUI and
            // showQRImage only toggle its visibility.
            AnimationDrawable animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.dra_anim_loading);
            progressBar.setImageDrawable(animDrawable);
            animDrawable.start();

            RelativeLayout.LayoutParams qrLogoLP = new RelativeLayout.LayoutParams(DisplayHelper.int4scalX(80), DisplayHelper.int4scalX(80));
            qrLogoLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            qrLogo = new ImageView(getContext());
            qrLogo.setLayoutParams(qrLogoLP);
            qrLogo.setBackgroundResource(R.drawable.qr_center_img);
            // Hidden until showQRImage succeeds, so the logo is never shown over an empty QR area.
            qrLogo.setVisibility(View.GONE);
            
            RelativeLayout.LayoutParams qrImageLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            qrImage = new ImageView(getContext());
            qrImage.setLayoutParams(qrImageLP);
            qrImage.setPadding(DisplayHelper.int4scalX(40), DisplayHelper.int4scalX(40), DisplayHelper.int4scalX(40), DisplayHelper.int4scalX(40));
            qrImage.setBackgroundResource(R.drawable.rect_circle);
            
            RelativeLayout.LayoutParams whiteBGLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            whiteBGLP.topMargin = DisplayHelper.int4scalX(20);
            whiteBGLP.bottomMargin = DisplayHelper.int4scalX(20);
            whiteBGLP.leftMargin = DisplayHelper.int4scalX(20);
            whiteBGLP.rightMargin = DisplayHelper.int4scalX(20);
            ImageView whiteBG = new ImageView(getContext());
            whiteBG.setLayoutParams(whiteBGLP);
            whiteBG.setBackgroundResource(R.drawable.white_rect_circle);
            qrLayout.addView(whiteBG);
            qrLayout.addView(qrImage);
            qrLayout.addView(progressBar);
            qrLayout.addView(qrLogo);

            LayoutParams payHelpLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout payHelp = new LinearLayout(getContext());
            payHelp.setPadding(10, 0, 0, 0);
            payHelp.setOrientation(LinearLayout.HORIZONTAL);
            payHelp.setGravity(Gravity.START);
            payHelp.setLayoutParams(payHelpLP);
            LayoutParams helpLP = new LayoutParams(DisplayHelper.int4scalX(50), DisplayHelper.int4scalX(50));
            helpLP.topMargin = DisplayHelper.int4scalX(15);
            // This local ImageView shares its name with the ViewFlipper field. The field itself is
            // assigned later, in initHelpView.
            ImageView helpView = new ImageView(mContext);
            helpView.setLayoutParams(helpLP);
            helpView.setImageResource(R.drawable.stv_pay_qr_help_img);
            scanText = new TextView(getContext());
            scanText.setGravity(Gravity.CENTER);
            scanText.setPadding(15, DisplayHelper.int4scalX(15), 0, 0);
            scanText.setTextSize(DisplayHelper.getTextScaleSize(37));
            scanText.setTextColor(0xffeeeeee);
            payHelp.addView(helpView);
            payHelp.addView(scanText);

            qrLayoutView.addView(qrLayout);
            qrLayoutView.addView(payHelp);
            infosview.addView(qrLayoutView);

            mainView.addView(infosview);

            this.addView(mainView);
        }

        private void initHelpView() {
            // The help flipper sits to the right of the info column, 330 by 600 scaled units,
            // starting 50 units past the column.
            LayoutParams help = new LayoutParams(DisplayHelper.int4scalX(330), DisplayHelper.int4scalX(600));
            help.topMargin = DisplayHelper.int4scalX(110);
            help.leftMargin = DisplayHelper.int4scalX(50);
            helpView = new ViewFlipper(mContext);
            helpView.setLayoutParams(help);

            helpView.setInAnimation(inFromRightAnimation());
            helpView.setOutAnimation(outToLeftAnimation());

            LayoutParams helpBGLP = new LayoutParams(DisplayHelper.int4scalX(380), DisplayHelper.int4scalX(800));
            helpBGLP.topMargin = DisplayHelper.int4scalX(40);
            // The negative margin pulls the background back over the flipper. Measured from the
            // start of the flipper's left margin, the flipper spans 50 to 380, and the background
            // starts at 380 - 355 = 25 and ends at 405. It is added after the flipper, so it is
            // drawn on top of it.
            helpBGLP.leftMargin = DisplayHelper.int4scalX(-355);

            ImageView helpBG = new ImageView(getContext());
            helpBG.setLayoutParams(helpBGLP);
            helpBG.setBackgroundResource(R.drawable.help_background);

            LayoutParams biaozhiLP = new LayoutParams(DisplayHelper.int4scalX(64), DisplayHelper.int4scalX(12));
            biaozhiLP.topMargin = DisplayHelper.int4scalX(780);
            // The indicator starts 405 - 230 = 175 units from the same origin, at a top margin of
            // 780, which is inside the background's 800-unit height.
            biaozhiLP.leftMargin = DisplayHelper.int4scalX(-230);
           
            biaozhi = new ViewFlipper(mContext);
            biaozhi.setLayoutParams(biaozhiLP);
            mainView.addView(helpView);
            mainView.addView(helpBG);
            mainView.addView(biaozhi);
        }

        public ImageView getProgressBar() {
            return progressBar;
        }

    }

}
