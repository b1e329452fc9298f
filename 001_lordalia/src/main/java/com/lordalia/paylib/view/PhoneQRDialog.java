/*
 * Builds and drives a full-screen payment dialog that shows the product name, amount and source, a
 * QR code for the chosen wallet, and a sliding help carousel. The constructor creates the dialog
 * and its code-built PhoneQRView. updateUI(channel) fills the help and indicator flippers for one
 * pay type and puts the QR area back into its loading state. showTVPayDialog shows the dialog and
 * fills in the text fields, and showQRImage swaps the spinner for the generated QR bitmap. A Timer
 * posts MSG_CHANGE_VIEW every three seconds so that messageHandler advances both flippers on its
 * own thread, and dismissing the dialog stops that timer.
 */
package com.lordalia.paylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns one Dialog and the view inside it; callers normally call updateUI, then showTVPayDialog,
 * then showQRImage once a payment URL exists.
 */
public class PhoneQRDialog {
	private static final String TAG = "PhoneQRDialog";
	/**
	 * Message code that the timer posts and that the dismiss listener removes from the queue.
	 */
	private static final int MSG_CHANGE_VIEW = 0x789;
	public static boolean isPhone=false;
	/**
	 * The repeating flip task; null means no flip schedule is active, which is what
	 * showTVPayDialog checks before starting one.
	 */
	private TimerTask timerTask;
	private PhoneQRView payView;
	private Dialog dialog;
	private Context mContext;
	/**
	 * Static, so the most recently generated QR bitmap is shared by every instance and stays set
	 * after the view's image is cleared.
	 */
	public static Bitmap qrBitmap;
	/**
	 * Stays null until updateUI matches one of the three channel codes.
	 */
	private PayType mPayType=null;
	
	// 定时切换帮助页的计时器
	private Timer detectTimer;

	public PhoneQRDialog(Context context) {
		mContext = context;
		
		// The view must exist before the dialog, since setContentView and the listeners below all
		// use payView.
		payView = new PhoneQRView(mContext);
		// 对话框显示
		dialog = new Dialog(mContext, R.style.StvPayDialog);
		dialog.setContentView(payView);
		// Hides the status bar while the dialog is up.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling drops the QR image; dismissal follows and does the remaining cleanup.
				payView.getQRImageView().setImageBitmap(null);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the displayed QR image; the static qrBitmap field is left as is.
				payView.getQRImageView().setImageBitmap(null);
				if (detectTimer != null) {
					// Stops the flip timer; nulling it makes initHandAnim build a fresh Timer next
					// time.
					detectTimer.cancel();
					detectTimer = null;
				}
				// A null task lets the next showTVPayDialog restart the carousel.
				timerTask = null;
				// Drops any flip already queued, so no showNext runs after the dialog is gone.
				messageHandler.removeMessages(MSG_CHANGE_VIEW);
			}
		});
		payView.setBackBtnClickLsn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through dismiss, so the dismiss listener's cleanup also runs for the back
				// button.
				dialog.dismiss();
			}
		});
		 
		android.view.WindowManager.LayoutParams lps = dialog.getWindow().getAttributes();  
        // -1 is MATCH_PARENT, so the window spans the full screen width.
        lps.width = -1; // 设置宽度  
        // The 1080-unit design height is scaled to the real screen by DisplayHelper.
        lps.height = DisplayHelper.int4scalY(1080); // 设置高度  
        dialog.getWindow().setAttributes(lps);  
        
	}
	
	/**
	 * Replaces any earlier key listener; the dialog holds only one.
	 */
	public void setQRDialogOnKeyLsn(DialogInterface.OnKeyListener ksn){
		dialog.setOnKeyListener(ksn);
	}
	/**
	 * Does nothing while the dialog is already showing, so the text fields are not refreshed then.
	 * The carousel starts here only if no task exists yet; after updateUI has already scheduled
	 * one, that schedule keeps running.
	 */
	public void showTVPayDialog(String amount, String cpName, String pName) {
		if (!dialog.isShowing()) {
			dialog.show();
			if (timerTask == null) {
				initHandAnim();
			}
			payView.updatePayType(mPayType, amount, cpName, pName);
		}
	}

	/**
	 * Builds the whole layout in code: a title row with a back button, a column with the product
	 * info and the QR box, and a help carousel beside it.
	 */
	private class PhoneQRView extends LinearLayout {
		private TextView amout;
		private TextView cp;
		private TextView name;
		private LinearLayout mainView;
		private ImageView qrImage;
		private TextView scanText;
		private ImageView qrLogo;
		private ViewFlipper helpView;
		private ViewFlipper biaozhi;
		private ImageView progressBar ;
		private Button backBtn;
		public PhoneQRView(Context context) {
			super(context);
			
			// 设置整体背景
			this.setBackgroundResource(R.drawable.guest_bg);
			this.setOrientation(LinearLayout.VERTICAL);
			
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
		 
		 public void setScanText(String text){
			 scanText.setText(text);
		 }
		 
		 /**
		  * Only the three text fields change; the amount goes through getDisplayAmount.
		  */
		 public void updatePayType(PayType mPayType ,String amount, String cpName, String pName){
			 LOG.zz(TAG, "amount = "+amount);
			 amout.setText(getDisplayAmount(amount));
			 cp.setText(cpName);
			 name.setText(pName);
		 }
		 
		 // 金额以分为单位，显示时转换为元
		 private CharSequence getDisplayAmount(String amount){
			 String s ="金额错误";
			 if(!TextUtils.isEmpty(amount)){
				 double amountDoule= Double.valueOf(amount) / 100.0;
				 s = MoneyFormat.formatMoney(amountDoule);
			 }
			 return s;
		 }
		 
		/**
		 * The order matters: initHelpView adds its views to mainView, which initPayInfoView
		 * creates, so reversing these calls would throw a NullPointerException.
		 */
		private void initView() {
			initTitleView();
			initPayInfoView();
			initHelpView();
		}
		
		private void initTitleView(){
			  LOG.zz(TAG, "initTitleView ");
			// 标题
				LayoutParams titleLP = new LayoutParams(
						LayoutParams.FILL_PARENT,
						DisplayHelper.int4scalX(174));
				titleLP.gravity = Gravity.CENTER_VERTICAL;
				
				LinearLayout titleLayout= new LinearLayout(mContext);
				titleLayout.setOrientation(LinearLayout.HORIZONTAL);
				titleLayout.setLayoutParams(titleLP);
				
				
				// The back button is 246 by 174 design units, both scaled on the X axis.
				LayoutParams backBtnLP=new LayoutParams(DisplayHelper.int4scalX(246),DisplayHelper.int4scalX(174));
				backBtnLP.gravity=Gravity.CENTER_VERTICAL;
				backBtn=new Button(getContext());
				backBtn.setLayoutParams(backBtnLP);	
				backBtn.setBackgroundResource(R.drawable.stv_pay_back);
				titleLayout.addView(backBtn);
				
				LayoutParams textlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(textlp);
				tv.setText("支付方式");
				tv.setTextSize(DisplayHelper.getTextScaleSize(45));
				tv.setTextColor(Color.WHITE);
				// The right padding shifts the centered title left by 150 scaled units.
				tv.setPadding(0, 0, DisplayHelper.int4scalX(150), 0);
				tv.setGravity(Gravity.CENTER);
				titleLayout.addView(tv);
				
				
				this.addView(titleLayout);
		}
		
		private void initPayInfoView() {
			// 主视图
			LayoutParams mainLP = new LayoutParams( LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			
			mainView = new LinearLayout(mContext);
			mainView.setLayoutParams(mainLP);
			mainView.setOrientation(LinearLayout.HORIZONTAL);
			mainView.setBackgroundResource(R.drawable.tv_pay_left);

			// 内容
			LayoutParams contentLP = new LayoutParams(
					DisplayHelper.int4scalX(1150), LayoutParams.WRAP_CONTENT);
			
			LinearLayout infosview = new LinearLayout(mContext);
			infosview.setLayoutParams(contentLP);
			infosview.setOrientation(LinearLayout.VERTICAL);
			//商品名
			LayoutParams nameLP = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameLP.leftMargin = DisplayHelper.int4scalX(400);
			nameLP.topMargin= DisplayHelper.int4scalX(50);
			
			LinearLayout nameLayout= new LinearLayout(mContext);
			nameLayout.setLayoutParams(nameLP);
			nameLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView productNameView = new TextView(mContext);
			productNameView.setTextColor(Color.WHITE);
			productNameView.setTextSize(DisplayHelper.getTextScaleSize(40));
			productNameView.setText("商品 : ");
			
			name = new TextView(mContext);
			name.setTextSize(DisplayHelper.getTextScaleSize(40));
			name.setTextColor(0xFFEEEEEE);
			
			nameLayout.addView(productNameView);
			nameLayout.addView(name);
			infosview.addView(nameLayout);
			
			//金额
			LayoutParams amountLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			amountLP.leftMargin= DisplayHelper.int4scalX(400);
			LinearLayout amoutLayout= new LinearLayout(mContext);
			amoutLayout.setLayoutParams(amountLP);
			amoutLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView t = new TextView(mContext);
			t.setText("金额 : ");
			t.setTextColor(Color.WHITE);
			t.setTextSize(DisplayHelper.getTextScaleSize(40));
			
			amout = new TextView(mContext);
			amout.setTextColor(0xFFE8CE22);
			amout.setTextSize(DisplayHelper.getTextScaleSize(62));
			
			TextView yuan = new TextView(mContext);
			yuan.setText("元");
			yuan.setTextColor(0xFFE8CE22);
			yuan.setTextSize(DisplayHelper.getTextScaleSize(40));
			
			amoutLayout.addView(t);
			amoutLayout.addView(amout);
			amoutLayout.addView(yuan);
			infosview.addView(amoutLayout);
			
			// 来源
			LayoutParams cpLayoutLP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			cpLayoutLP.leftMargin= DisplayHelper.int4scalX(400);
			LinearLayout cpLayout= new LinearLayout(mContext);
			cpLayout.setLayoutParams(cpLayoutLP);
			cpLayout.setOrientation(LinearLayout.HORIZONTAL);
			cpLayout.setPadding(0, DisplayHelper.int4scalX(13), 0, 0);
			
			TextView textL = new TextView(mContext);
			textL.setText("来源 : ");
			textL.setTextColor(Color.WHITE);
			textL.setTextSize(DisplayHelper.getTextScaleSize(40));
			
			cp = new TextView(mContext);
			cp.setTextSize( DisplayHelper.getTextScaleSize(40));
			cp.setTextColor(0xFFEEEEEE);
			
			cpLayout.addView(textL);
			cpLayout.addView(cp);
			infosview.addView(cpLayout);
			
			//二维码区域布局
			LayoutParams contentsLP = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout qrLayoutView = new LinearLayout(getContext());
			qrLayoutView.setOrientation(LinearLayout.VERTICAL);
			qrLayoutView.setLayoutParams(contentsLP);
			qrLayoutView.setGravity(Gravity.START);
			qrLayoutView.setPadding(DisplayHelper.int4scalX(400), 0, 0, 0);
			// The QR box is a 480-unit square; its children are layered with RelativeLayout.
			LayoutParams qrLayoutLP = new LayoutParams(DisplayHelper.int4scalX(480),DisplayHelper.int4scalX(480) );
			qrLayoutLP.topMargin=DisplayHelper.int4scalX(25);
			qrLayoutLP.bottomMargin=DisplayHelper.int4scalX(10);
			
			RelativeLayout qrLayout=new RelativeLayout(mContext);
			qrLayout.setLayoutParams(qrLayoutLP);
			
			//加载状态
			RelativeLayout.LayoutParams  progressBarLP =new RelativeLayout.LayoutParams(DisplayHelper.getWidthPercent(4), DisplayHelper.getWidthPercent(4));
			progressBarLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			progressBar=new ImageView(getContext());
			progressBar.setLayoutParams(progressBarLP);
			AnimationDrawable anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.dra_anim_loading);
			progressBar.setImageDrawable(anim);
			anim.start();
			
			//二维码logo
			RelativeLayout.LayoutParams  qrLogoLP =new RelativeLayout.LayoutParams(DisplayHelper.int4scalX(80), DisplayHelper.int4scalX(80));
			qrLogoLP.addRule(RelativeLayout.CENTER_IN_PARENT);			
			qrLogo=new ImageView(getContext());
			qrLogo.setLayoutParams(qrLogoLP);		
			qrLogo.setBackgroundResource(R.drawable.stv_pay_qr_qrimage_logo);
			// Hidden until showQRImage succeeds; updateUI hides it again.
			qrLogo.setVisibility(View.GONE);
			
			//二维码图片
			RelativeLayout.LayoutParams  qrImageLP =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			qrImage = new ImageView(getContext());
			qrImage.setLayoutParams(qrImageLP);
			// The 40-unit padding keeps the bitmap inside the rounded border drawn by the
			// background.
			qrImage.setPadding(DisplayHelper.int4scalX(40), DisplayHelper.int4scalX(40), 
					DisplayHelper.int4scalX(40), DisplayHelper.int4scalX(40));
			qrImage.setBackgroundResource(R.drawable.rect_circle);
			
			//白色背景
			RelativeLayout.LayoutParams  whiteBGLP =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The white plate is inset 20 units on each side, so the rounded border frame stays
			// visible around it.
			whiteBGLP.topMargin=DisplayHelper.int4scalX(20);
			whiteBGLP.bottomMargin=DisplayHelper.int4scalX(20);
			whiteBGLP.leftMargin=DisplayHelper.int4scalX(20);
			whiteBGLP.rightMargin=DisplayHelper.int4scalX(20);
			
			ImageView whiteBG = new ImageView(getContext());
			whiteBG.setLayoutParams(whiteBGLP);
			whiteBG.setBackgroundResource(R.drawable.white_rect_circle);
			
			// The order of adding sets the stacking: the white plate is at the bottom, then the QR
			// image, then the spinner, with the center logo drawn on top.
			qrLayout.addView(whiteBG);
			qrLayout.addView(qrImage);
			qrLayout.addView(progressBar);
			qrLayout.addView(qrLogo);
			
			//扫码提示区域
			LayoutParams payHelpLP = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			LinearLayout payHelp = new LinearLayout(getContext());
			// These paddings are raw pixels, not scaled like the other sizes.
			payHelp.setPadding(10, 0, 0, 0);
			payHelp.setOrientation(LinearLayout.HORIZONTAL);
			payHelp.setGravity(Gravity.START);
			payHelp.setLayoutParams(payHelpLP);
			
			LayoutParams helpLP = new LayoutParams(DisplayHelper.int4scalX(50),DisplayHelper.int4scalX(50));
			helpLP.topMargin=DisplayHelper.int4scalX(15);
			ImageView helpView = new ImageView(mContext);
			helpView.setLayoutParams(helpLP);
			helpView.setImageResource(R.drawable.stv_pay_qr_help_img);
			
			scanText = new TextView(getContext());
			scanText.setGravity(Gravity.CENTER);
			scanText.setPadding(15, DisplayHelper.int4scalX(15), 0, 0);
			scanText.setTextSize(DisplayHelper.getTextScaleSize(37));
			scanText.setTextColor(0xFFEEEEEE);
			
			payHelp.addView(helpView);
			payHelp.addView(scanText);
			qrLayoutView.addView(qrLayout);
			qrLayoutView.addView(payHelp);
			infosview.addView(qrLayoutView);
			mainView.addView(infosview);
			
			// 拼合
			addView(mainView);
		}
		
		
		private void initHelpView(){
			//帮助图片轮播区域
			LayoutParams help=new LayoutParams(DisplayHelper.int4scalX(330), DisplayHelper.int4scalX(600));
			help.topMargin=DisplayHelper.int4scalX(130);
			help.leftMargin=DisplayHelper.int4scalX(50);
			
			// Each showNext slides the current page out to the left and the next one in from the
			// right.
			helpView=new ViewFlipper(mContext);
			helpView.setLayoutParams(help);
			helpView.setInAnimation(inFromRightAnimation());
			helpView.setOutAnimation(outToLeftAnimation());
			
			//辅助view背景图片
			LayoutParams helpBGLP=new LayoutParams(DisplayHelper.int4scalX(380),DisplayHelper.int4scalX(800));
			helpBGLP.topMargin=DisplayHelper.int4scalX(40);
			// The negative left margin pulls the background image back over the flipper, so the
			// two overlap instead of sitting side by side.
			helpBGLP.leftMargin=DisplayHelper.int4scalX(-355);
			
			ImageView helpBG=new ImageView(getContext());
			helpBG.setLayoutParams(helpBGLP);
			helpBG.setBackgroundResource(R.drawable.help_background);
			
			//标识区域
			LayoutParams biaozhiLP= new LayoutParams(DisplayHelper.int4scalX(64),DisplayHelper.int4scalX(12));
			// The page indicator sits 780 units down, and its negative margin likewise moves it
			// back over the help area.
			biaozhiLP.topMargin=DisplayHelper.int4scalX(780);
			biaozhiLP.leftMargin=DisplayHelper.int4scalX(-230);
			biaozhi=new ViewFlipper(mContext);
			biaozhi.setLayoutParams(biaozhiLP);
			
			// Both flippers start empty; updateUI fills them with one page and one indicator per
			// step.
			mainView.addView(helpView);
			mainView.addView(helpBG);
			mainView.addView(biaozhi);
		}
		
		public ImageView getProgressBar() {
			return progressBar;
		}

		public void setBackBtnClickLsn(View.OnClickListener lsn) {
			this.backBtn.setOnClickListener(lsn);
		}
	}
	
 
	/**
	 * Reuses the existing Timer, with purge removing tasks that were cancelled earlier. The old
	 * task is cancelled so that only one schedule ever posts flips. The first flip comes 3000 ms
	 * after this call and then one every 3000 ms.
	 */
	private void initHandAnim() {
		if (detectTimer != null) {
			detectTimer.purge();
		} else {
			detectTimer = new Timer();
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask.run runs on the Timer's own thread, so it only posts a message instead
				// of touching views.
				messageHandler.sendEmptyMessage(MSG_CHANGE_VIEW);
			}
		};
		detectTimer.schedule(timerTask, 3 * 1000, 3 * 1000);
	}
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * PhoneQRDialog; that thread must have one.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_VIEW:
					// Both flippers advance together, and each channel adds the same number of
					// pages to both, so the indicator stays on the matching help page.
					payView.getHelpView().showNext();
					payView.getBiaozhiView().showNext();
				break;
			}
			
			// Passes the message on to the normal dispatch after the flip has been handled.
			super.dispatchMessage(msg);
		}
	};
	

	
	public void dismissQRDialog() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		// Guards against a null dialog, although the constructor always assigns one.
		if(dialog==null){
			return false;
		}
		return dialog.isShowing() ;
	}
	protected Animation inFromRightAnimation() {

		// Starts one parent width to the right and ends at the page's own position, over 200 ms,
		// accelerating.
		Animation inFromRight = new TranslateAnimation(
		 	    Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		 	    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		 	    );
		inFromRight.setDuration(200);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	protected Animation outToLeftAnimation() {

		// Moves from the page's position to one parent width to the left, with the same timing as
		// the slide-in.
		Animation outtoLeft = new TranslateAnimation(
		 Animation.RELATIVE_TO_PARENT,   0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
		 Animation.RELATIVE_TO_PARENT,   0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
		 );
		outtoLeft.setDuration(200);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}
	
	/**
	 * Clears both flippers and resets the QR area to its loading state, then builds the pages for
	 * the matching channel. A null channel throws at equals. A code matching none of the three
	 * leaves the flippers empty and mPayType and the scan text unchanged, but still restarts the
	 * timer.
	 */
	public void updateUI(String channel){
		payView.getHelpView().removeAllViews();
		payView.getBiaozhiView().removeAllViews();
		
		payView.getProgressBar().setVisibility(View.VISIBLE);
		payView.getQRLogoView().setVisibility(View.GONE);
		payView.getQRImageView().setImageBitmap(null);
		
		// Tenpay gets three help pages and three indicator images.
		if(channel.equals(PayType.tenpay.getCode())){
			mPayType=PayType.tenpay;
			RelativeLayout wx1Layout =new RelativeLayout(mContext);
			wx1Layout.setBackgroundResource(R.drawable.wx_help1);
			RelativeLayout wx2Layout =new RelativeLayout(mContext);
			wx2Layout.setBackgroundResource(R.drawable.wx_help2);
			RelativeLayout wx3Layout =new RelativeLayout(mContext);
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
		}else if(channel.equals(PayType.alipay.getCode())){
			// Alipay gets two pages and two indicators, so its carousel wraps after two flips.
			mPayType=PayType.alipay;
			
			RelativeLayout zfb1Layout =new RelativeLayout(mContext);
			zfb1Layout.setBackgroundResource(R.drawable.zfb_help1);
			RelativeLayout zfbLayout =new RelativeLayout(mContext);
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
		}else if(channel.equals(PayType.qqpay.getCode())){
			mPayType=PayType.qqpay;
			
			RelativeLayout qq1Layout =new RelativeLayout(mContext);
			qq1Layout.setBackgroundResource(R.drawable.qq_help1);
			RelativeLayout qq2Layout =new RelativeLayout(mContext);
			qq2Layout.setBackgroundResource(R.drawable.qq_help2);
			RelativeLayout qq3Layout =new RelativeLayout(mContext);
			qq3Layout.setBackgroundResource(R.drawable.qq_help3);
			
			ImageView qq1 = new ImageView(mContext);
			ImageView qq2 = new ImageView(mContext);
			ImageView qq3 = new ImageView(mContext);
			// The QQ indicators reuse the WeChat indicator drawables; only the help pages differ.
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
		// Restarts the flip schedule, so the first flip of the new pages comes three seconds from
		// now.
		initHandAnim();
	}
	
	
	/**
	 * Encodes the URL as a 500-pixel QR code with a center image decoded from a resource, and
	 * stores it in the static qrBitmap field. Only on success are the spinner hidden and the logo
	 * and image shown. Any exception is printed and logged, and the box stays in its loading
	 * state.
	 */
	public void showQRImage(String url){
		try{
			//加载二维码显示
			qrBitmap = BitmapUtils.createQRCode(url, 500,
					BitmapUtils.decodeSampledBitmapFromResource(mContext.getResources(),
							R.drawable.qr_center_img, 0, 0));
			payView.getProgressBar().setVisibility(View.GONE);
			payView.getQRLogoView().setVisibility(View.VISIBLE);
			payView.getQRImageView().setImageBitmap(qrBitmap);
		}catch (Exception e) {
			e.printStackTrace();
			LOG.zz(TAG, "initContentView e = " + e.getMessage());
		}
		
	}
}
