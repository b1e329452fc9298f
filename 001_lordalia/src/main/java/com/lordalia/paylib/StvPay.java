/*
 * Runs an in-app payment flow with two paths. On a TV, a QR-code dialog asks the server for a
 * pre-order for the focused channel and shows the returned code URL. On a phone, a selection
 * dialog either opens that QR dialog or fetches prepay data and hands it to the WeChat, Alipay or
 * QQ wallet SDK. Y-coin orders are confirmed first and then only polled. Every QR and Y-coin order
 * is polled with growing delays until the server reports it paid or the user presses back. All
 * state is static and shared across calls: `init` must run before `pay`, and results reach one
 * listener as 0 (paid), -1 (failed) or -2 (cancelled).
 */
package com.lordalia.paylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lordalia.paylib.net.Api;
import com.lordalia.paylib.net.TaskCallback;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.utils.MD5;
import com.lordalia.paylib.utils.PayResult;
import com.lordalia.paylib.utils.PreferenceUitl;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.paylib.view.PaySelectModeDialog;
import com.lordalia.paylib.view.PhoneQRDialog;
import com.lordalia.paylib.view.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.PayWeiChatInfo;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.windows.PayConfirmDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StvPay {

	public final static String TAG = "StvPay";
	
	public final static String STV_PAY_SDK_VERSION = "100";

	/**
	 * These keys remember the last chosen channel, one key for TV and one for phone; `pay` reads
	 * the TV key to choose the channel that is focused first.
	 */
	private static final String PREF_KEY_TV_PAY_CHANNEL = "PREF_KEY_TV_PAY_CHANNEL";
	private static final String PREF_KEY_PHONE_PAY_CHANNEL = "PREF_KEY_PHONE_PAY_CHANNEL";

	// 支付相关的服务端请求类
	public static Api api;
	
	/**
	 * A new UUID is made on each `pay` call and sent as transID by every pre-order request of that
	 * payment, so all QR refreshes after channel switches share it.
	 */
	private static String transId = "";

	/**
	 * These three dialogs are created in `init` and stay null until it runs.
	 */
	private static PaySelectModeDialog selectModeDialog;
	private static QRCodeDialog qrDialog; // 电视端二维码支付
	private static PhoneQRDialog phoneQrDialog; // 手机端二维码支付

	// IWXAPI 是第三方app和微信通信的openapi接口
	private static IWXAPI msgApi;
	// 微信支付APP参数
	private static String wxAppId;
	/**
	 * These are set only when WeChat parameters are configured; `API_KEY` is appended as the final
	 * key= field in `genAppSign`.
	 */
	private static String PARTNER_ID;
	private static String API_KEY;
	
	private static StringBuffer sb = new StringBuffer();

	private static String qqAppId;
	/**
	 * This is obtained in `initPayParams` for the configured QQ app id and used by `callQQPay` to
	 * send the request.
	 */
	private static IOpenApi openApi;

	// Handler 消息类型
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * This is the message code of the polling handler `repeatQuery`; back-key handling and a
	 * confirmed payment remove it to stop polling.
	 */
	private static final int MSG_QUERY_RESULT = 1128;

	/**
	 * Holds the order of the current `pay` call. The click and focus listeners and each poll read
	 * this field, not a parameter.
	 */
	private static StvPayInfo mPayInfos;

	private static OnStvPayResultListener payListener;

	/**
	 * Both values are overwritten by each pre-order response and sent by `queryOrderResult`, so
	 * polling always checks the most recent pre-order.
	 */
	private static String xiaoyTradeNo;
	private static String sign;

	/**
	 * Reset by `repeatQueryOrderResult`; the polling handler measures elapsed time from here to
	 * pick its next delay.
	 */
	private static long startQueryTime;

	/**
	 * Receives the Alipay result map that `callZfbPay` posts from its worker thread. A Handler
	 * built without a looper is bound to the looper of the thread that creates it, here the thread
	 * that loads this class.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			LOG.zz(TAG, "handleMessage() msg.what = "+msg.what);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果
				String resultInfo = payResult.getResult();
				// The raw result text goes to the listener in both outcomes; only the status
				// decides between 0 and -1.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payListener.onStvpayProcessor(0, resultInfo);
				} else {
					payListener.onStvpayProcessor(-1, resultInfo);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Holds the code of the last payment button clicked in the phone selection dialog.
	 */
	private static String mPayType = "";

	/**
	 * Each button carries its channel code as its tag. QR channels open the phone QR dialog, and
	 * app channels request prepay data and then call the matching SDK. Y-coin first asks for
	 * confirmation. The selection dialog closes only when an order is actually started.
	 */
	private static View.OnClickListener phonePayTyeClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String payType = (String) v.getTag();
			LOG.zz(TAG, "payType = "+payType+", mPayType = "+mPayType);
			mPayType = payType;
			if (mPayType.equals(PayType.tenpay.getCode())) { //  微信二维码
				
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_wx_qr");
				
				startPhoneQrDialog(v.getContext(), PayType.tenpay.getCode(), mPayInfos);
				selectModeDialog.dismiss();
				
			} else if (mPayType.equals(PayType.tenphpay.getCode())) { // 微信App支付
				
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_wx");
				
				// Returning early leaves the selection dialog open and skips saving this channel
				// as the phone default.
				if(!msgApi.isWXAppInstalled()){
					Toast.makeText(v.getContext(), "未安装微信，请使用其他方式支付", 0).show();
					return;
				}
				getPrepayInfo(v.getContext(), mPayInfos, mPayType);
				selectModeDialog.dismiss();
			}else if (mPayType.equals(PayType.alipay.getCode())) { // 支付宝二维码支付
				
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_ali_qr");
				
				startPhoneQrDialog(v.getContext(), PayType.alipay.getCode(), mPayInfos);
				selectModeDialog.dismiss();
				
			} else if (mPayType.equals(PayType.aliphpay.getCode())) {
				
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_ali");
				
				getPrepayInfo(v.getContext(), mPayInfos, mPayType);
				selectModeDialog.dismiss();
			}else if (mPayType.equals(PayType.qqpay.getCode())) { // QQ二维码
				
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_qq_qr");
				
				startPhoneQrDialog(v.getContext(), PayType.qqpay.getCode(), mPayInfos);
				selectModeDialog.dismiss();
				
			} else if (mPayType.equals(PayType.qqphpay.getCode())) { // QQApp支付
				
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_qq");
				
				getPrepayInfo(v.getContext(), mPayInfos, mPayType);
				selectModeDialog.dismiss();
			} else if (mPayType.equals(PayType.ypay.getCode())) { // Y币支付，确认后下单
				// Cancelling the confirmation leaves both dialogs open and places no order; `ok`
				// closes both before requesting.
				final Context context = v.getContext();
				final PayConfirmDialog confirmDialog = new PayConfirmDialog(context);
				confirmDialog.setPayInfo(String.valueOf(payFee(mPayInfos)), mPayInfos.getCpName(), mPayInfos.getBody());
				confirmDialog.setConfirmCallback(new PayConfirmDialog.PayConfirmCallback() {
					@Override
					public void ok() {
						confirmDialog.dismiss();
						selectModeDialog.dismiss();
						getPrepayInfo(context, mPayInfos, PayType.ypay.getCode());
					}

					@Override
					public void cancle() {
					}
				});
				confirmDialog.show();
			}
			// This runs for every branch that does not return early, including tags that match no
			// branch.
			PreferenceUitl.getInstance(v.getContext()).saveString(PREF_KEY_PHONE_PAY_CHANNEL, payType);
		}
	};


	/**
	 * This is a focus listener, not a click listener. Each time a TV channel gains focus, a new
	 * pre-order and QR code are requested for it, so moving focus across channels creates one
	 * pre-order per move. The focused channel is also saved as the TV default.
	 */
	private static View.OnFocusChangeListener payTypeClicklsn = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String channel = (String) v.getTag();
			LOG.zz(TAG, "payTypeClicklsn channel = " + channel + ", hasFocus = " + hasFocus);
			if (hasFocus) {
				// 更新qrcode
				updateDialogUI(v.getContext(), channel, mPayInfos, true);
				PreferenceUitl.getInstance(v.getContext()).saveString(PREF_KEY_TV_PAY_CHANNEL, channel);
			}
		}
	};

	/**
	 * The order matters. Display parameters and SDK parameters are set up before the dialogs are
	 * built. The same back-key listener is attached to all three dialogs so any of them can cancel
	 * the payment.
	 */
	public static void init(Context context) {
		DisplayHelper.initDisplayParams(context);
		initPayParams(context);

		selectModeDialog = new PaySelectModeDialog(context);
		selectModeDialog.setSelectModeDialogOnKeyLsn(selectDialogKeyLsn);
		qrDialog = new QRCodeDialog(context);
		phoneQrDialog = new PhoneQRDialog(context);

		qrDialog.setPayTypeFocuslsn(payTypeClicklsn);
		qrDialog.setPhonePayClickLsn(phonePayTyeClickLsn);
		qrDialog.setQRDialogOnKeyLsn(selectDialogKeyLsn);
		phoneQrDialog.setQRDialogOnKeyLsn(selectDialogKeyLsn);
	}

	public static StvPayInfo getmPayInfos() {
		return mPayInfos;
	}

	public static void setmPayInfos(StvPayInfo payInfos) {
		mPayInfos = payInfos;
	}

	/**
	 * 实际支付金额（分）：有现金金额（优惠后）时为现金金额，否则为总金额
	 */
	private static double payFee(StvPayInfo infos) {
		// Example: cashFee 800 and totalFee 1000 give 800; cashFee 0 gives 1000. A double is
		// returned, so callers that use `String.valueOf` get text such as "800.0".
		return infos.getCashFee() > 0 ? infos.getCashFee() : infos.getTotalFee();
	}

	/**
	 * 显示手机端二维码支付
	 * @param context
	 * @param payType 支付方式
	 * @param infos 所有支付相关的信息
	 */
	private static void startPhoneQrDialog(Context context,String payType, StvPayInfo infos) {
		// The dialog is shown before the request starts, so the `isShowing` check in the response
		// callback passes unless the user closes the dialog first.
		phoneQrDialog.showTVPayDialog(String.valueOf(payFee(infos)), infos.getCpName(), infos.getBody());
		updateDialogUI(context,payType, infos, false);
	}

	/**
	 * 显示TV端支付调起选择方式
	 * @param context
	 * @param payType 支付方式
	 * @param infos 所有支付相关的信息
	 *
	 */
	private static void startTVPayDialog(Context context, String payType,StvPayInfo infos) {
		// Rebate and coin flags are set before the dialog is shown.
		qrDialog.setRebate(infos.isRebate());
		qrDialog.setyCoinFlag(infos.getrCoinFlag());
		qrDialog.showTVPayDialog(String.valueOf(payFee(infos)), infos.getCpName(), infos.getBody());
		updateDialogUI(context, payType, infos, true);
	}

	/**
	 * 设置QR二维码显示
	 * @param context
	 * @param payType 支付方式
	 * @param payInfos 所有支付相关的信息
	 * @param isTV 是否当前为TV端显示
	 */
	private static void updateDialogUI(final Context context,String payType, StvPayInfo payInfos, final boolean isTV) {
		// The dialog switches to the channel's layout first; the QR image is filled in only when
		// the pre-order response arrives.
		if (isTV) {
			qrDialog.updateUI(payType);
		} else {
			phoneQrDialog.updateUI(payType);
		}

		// These are the same fields as in `getPrepayInfo`, except that body comes from `getBody`
		// and attach from the order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("payChannel", payType);
		params.put("corpId", payInfos.getCorpId());
		params.put("appId", payInfos.getAppId());
		params.put("outTradeNo", payInfos.getOutTradeNo());
		params.put("totalFee", String.valueOf(payFee(payInfos)));
		params.put("appChannel", payInfos.getAppChannel());
		params.put("notifyUrl", payInfos.getNotifyUrl());
		params.put("sign", payInfos.getSign());
		params.put("transID", transId);

		try {
			// UTF-8 is always supported on Java, so in practice body is always present and
			// URL-encoded.
			String encodedBody = URLEncoder.encode(payInfos.getBody(), "UTF-8");
			LOG.zz(TAG, "cod = "+encodedBody);
			
			params.put("body", encodedBody);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("attach", payInfos.getAttach());

		// Uses the Api instance stored by `pay`, so this must not run before `pay`.
		api.createPreOrder(params, new TaskCallback<String>() {

			@Override
			public void onSuccess(String t) {
				// If the user has closed the dialog meanwhile, the response is dropped and no
				// polling starts.
				if (isTV ? qrDialog.isShowing() : phoneQrDialog.isShowing()) {
					LOG.zz(TAG, "createPreOrder t = "+t);
					// If parsing fails, qrUrl stays null; missing keys become empty strings via
					// `optString`.
					String qrUrl = null;
					try {
						JSONObject jsonResult = new JSONObject(t);
						qrUrl = jsonResult.optString("codeUrl");
						xiaoyTradeNo = jsonResult.optString("xiaoyTradeNo");
						sign = jsonResult.optString("sign");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (isTV) {
						qrDialog.showQRImage(qrUrl, payType);
						qrDialog.showQRImage(qrUrl, payType);
					} else {
						phoneQrDialog.showQRImage(qrUrl);
						phoneQrDialog.showQRImage(qrUrl);
					}

					// 开启重复查询
					repeatQueryOrderResult();
				}
			}

			@Override
			public void onError(int code) {
				LOG.zz(TAG, "createPreOrder code = "+code, "e");
				qrDialog.dismissQRDialog();
				if (isTV) {
					qrDialog.dismissQRDialog();
				} else {
					phoneQrDialog.dismissQRDialog();
				}
				payListener.onStvpayProcessor(-1, String.valueOf(code));
				Toast.makeText(context, "创建预支付订单错误:"+code, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(String t) {
				// A server failure closes the dialog for this side, reports -1 with the text and
				// shows a toast.
				LOG.zz(TAG, "createPreOrder t = "+t, "w");
				if (isTV) {
					qrDialog.dismissQRDialog();
				} else {
					phoneQrDialog.dismissQRDialog();
				}
				payListener.onStvpayProcessor(-1, t);
				Toast.makeText(context, "创建预支付订单失败:"+t, Toast.LENGTH_LONG).show();
			}
		});

	}


	/**
	 * 初始化支付参数
	 * 
	 * @param context
	 */
	private static void initPayParams(Context context) {
		
		// Without WeChat parameters, `msgApi` stays null. The QQ handle is requested either way,
		// and its support check is only logged.
		String pkgName = context.getPackageName();
		LOG.zz(TAG, "pay() initPayParams pkgName = "+pkgName);
		
		//微信支付
		PayWeiChatInfo payWeiChatInfo = ApiConstant.getPayWeiChatInfo(context);
		if(payWeiChatInfo != null){
			wxAppId = payWeiChatInfo.getWxAppId();
			PARTNER_ID = payWeiChatInfo.getPartner_id();
			API_KEY = payWeiChatInfo.getAppKey();

			// The API object is created without an app id, then registered with the configured id.
			msgApi = WXAPIFactory.createWXAPI(context, null);
			// 将该app注册到微信
			msgApi.registerApp(wxAppId);
		}else{
			LOG.i(TAG, "支付参数错误或者不支持手机支付");
		}
		
		//QQ 支付
		qqAppId = ApiConstant.getQQAppId(context);
		openApi = OpenApiFactory.getInstance(context, qqAppId);
		if (openApi != null) {
			boolean isSupport = openApi.isMobileQQSupportApi("pay");
			if (!isSupport) {
				LOG.i(TAG, "不支持手机QQ支付");
			}else{
				LOG.i(TAG, "支持手机QQ支付");
			}
		} else {
			LOG.i(TAG, "手机QQ支付实例化失败");
		}
	}

	/**
	 * 发起支付，TV端显示二维码支付，手机端显示支付方式选择
	 * 
	 * @param context
	 * @param infos
	 * @param tvOrPhone
	 * @param payLsn
	 */
	public static void pay(Context context, StvPayInfo infos, String tvOrPhone, OnStvPayResultListener payLsn) {
		// Each call refreshes the Api instance, listener, order and transaction id, so a second
		// `pay` replaces all state of the first.
		api = Api.getInstance(context);
		payListener = payLsn;
		mPayInfos = infos;

		transId = UUID.randomUUID().toString();

		LOG.zz(TAG, "pay() tvOrPhone = "+tvOrPhone);

		// Only "TV" in any letter case selects the TV path; null, empty or any other value opens
		// the phone selection. The TV channel defaults to the qqpay code when none was saved.
		if (!TextUtils.isEmpty(tvOrPhone) && tvOrPhone.equalsIgnoreCase("TV")) {
			String lastChannel = PreferenceUitl.getInstance(context).getString(PREF_KEY_TV_PAY_CHANNEL,
					PayType.qqpay.getCode());
			LOG.zz(TAG, "TV pay() lastChannel = "+lastChannel);
			startTVPayDialog(context, lastChannel, infos);
		} else {
			startPhoneSelectDialog(context, mPayInfos);
		}
	}
	
	/**
     * 发起微信支付的请求
     * @param infos
     */
    private static void callWxPay(StvPayInfo infos) {
		// Builds the WeChat request from the prepay id stored by `getPrepayInfo` and signs it on
		// the client with `API_KEY`.
		PayReq req = new PayReq();
        req.appId = wxAppId;
        req.partnerId = PARTNER_ID;
        req.prepayId = infos.getPrePayInfo();
        req.packageValue = "Sign=WXPay";
        
        // The nonce is the MD5 hex of a random integer from 0 to 9999, and the timestamp is in
        // whole seconds.
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        LOG.zz(TAG, "callWxPay() prepayId = "+req.prepayId);
        
        // `genAppSign` joins pairs in list order, so the keys are listed alphabetically: appid,
        // noncestr, package, partnerid, prepayid, timestamp.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));


        req.sign = genAppSign(signParams);
        
        sb.append("sign\n"+req.sign+"\n\n");
        
        Log.e("orion",signParams.toString());

        if(req.prepayId != null)
        	LOG.zz(TAG, "req.prepayId = "+req.prepayId);
        // The app is registered again just before sending the request.
        msgApi.registerApp(wxAppId);
        // 发送支付请求
        msgApi.sendReq(req);
	}
    
    /**
     * 发起支付宝支付的请求
     * @param context
     * @param infos
     */
    private static void callZfbPay(final Context context, final StvPayInfo infos) {
    	 // The order string is the server's msg value, passed unchanged to `payV2`.
    	 final String orderInfo = infos.getPrePayInfo();
        LOG.zz(TAG, "callZfbPay() orderInfo decode = "+orderInfo);
       
        // `payV2` blocks until the Alipay flow ends, so it runs on a new thread and posts the
        // result map to `mHandler`. The context must be an Activity or the cast throws.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity)context);
                // 调用支付接口，获取支付结果
                Map<String,String> result = alipay.payV2(orderInfo, true);
                
                Log.i("msp", result.toString());
                Message msg = new Message();
      			msg.what = SDK_PAY_FLAG;
      			msg.obj = result;
      			mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
	
	
	/**
     * 发起QQ钱包支付请求
     * @param context
     * @param infos
     */
	private static void callQQPay(Context context, StvPayInfo infos) {
		// Fills the QQ wallet request from fields stored by `getPrepayInfo`; the serial number is
		// the token id. The callback scheme is "qwallet" followed by the app id.
		LOG.zz(TAG, "callQQPay() infos = ");
		PayApi api = new PayApi();
		api.appId = qqAppId;
		api.serialNumber = infos.getSerialNumber();
		api.callbackScheme = "qwallet" + qqAppId;
		api.tokenId = infos.getTokenId();
		api.pubAcc = infos.getPubAcc(); 
		// 支付帐号信息
		api.pubAccHint = "更多攻略请关注示例游戏微信公众号:demo-account"; 
		api.nonce = infos.getNonce();
		api.timeStamp = infos.getTimeStamp();
		api.bargainorId = infos.getBargainorId();
		api.sig = infos.getSig();
		api.sigType = "HMAC-SHA1";
		
		LOG.zz(TAG, "callQQPay() params api.appId = "
				+api.appId+", api.serialNumber = "
				+api.serialNumber+", api.tokenId = "
				+api.tokenId+", api.pubAcc = "
				+api.pubAcc+", api.pubAccHint = "
				+api.pubAccHint+", api.nonce = "
				+api.nonce+", api.timeStamp = "
				+api.timeStamp+", api.bargainorId = "
				+api.bargainorId+", api.sig = "
				+api.sig+", api.sigType  ="+api.sigType);

		
		// If the parameter check fails, this is only logged and the listener is never called.
		if (api.checkParams()) {
			LOG.zz(TAG, "callQQPay() params valid");
			//把请求通过OpenApi发送出去
			openApi.execApi(api);
		}else{
			LOG.zz(TAG, "callQQPay() params invalid");
		}
	}

	/**
	 * 开始显示手机支付选择方式
	 * 
	 * @param context
	 * @param infos
	 */
	private static void startPhoneSelectDialog(Context context, StvPayInfo infos) {
		// The listener is attached on every call, before the window is shown. Money is payFee in
		// cents divided by 100; for example, 1250 becomes 12.5, which is formatted by
		// `MoneyFormat` and followed by "元".
		selectModeDialog.setPhonePayClickLsn(phonePayTyeClickLsn);
		selectModeDialog.showPaySelectWindow();
		selectModeDialog.setProductName(infos.getDetail());
		double mon = payFee(infos) / 100.0;
		selectModeDialog.setMoney(MoneyFormat.formatMoney(mon) + "元");
	}

	/**
	 * Shared by all three dialogs. Back reports -2 only on key release, so one press reports once,
	 * and it stops any polling. Returning false lets the dialog still handle back itself.
	 */
	private static DialogInterface.OnKeyListener selectDialogKeyLsn = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					payListener.onStvpayProcessor(-2, "取消支付");
					
					if(repeatQuery != null)
						repeatQuery.removeMessages(MSG_QUERY_RESULT);
				}
			}
			return false;
		}
	};

	/**
	 * Requests prepay data for an app-based channel and hands the response to the matching SDK
	 * call. The payChannel value depends on the type: WeChat gets it from `ApiConstant`, Alipay
	 * uses the fixed value "41", QQ gets it from `ApiConstant`, and Y-coin uses its own code.
	 */
	private static void getPrepayInfo(Context context, StvPayInfo payInfos, final String payType) {
		LOG.zz(TAG, "getPrepayInfo payType = "+payType);
		
		Map<String, String> params = new HashMap<String, String>();
		
		if (payType.equals(PayType.tenphpay.getCode())) { 
			ApiConstant.setPayChannel(params);
		}
		
		if (payType.equals(PayType.aliphpay.getCode())) { 
			params.put("payChannel", "41");
		}
		
		if (payType.equals(PayType.qqphpay.getCode())) { 
			params.put("payChannel", ApiConstant.getQQPayChannel());
		}

		if (payType.equals(PayType.ypay.getCode())) {
			params.put("payChannel", payType);
		}
		
		String pkgName = context.getPackageName();
		LOG.zz(TAG, "pay() getPrepayInfo pkgName = "+pkgName);
		
		// For this one package name, the channel chosen above is replaced by a fixed value.
		if(pkgName.equals("com.lordalia.calabash.ph")){
			params.put("payChannel", "38");
		}

		params.put("corpId", payInfos.getCorpId());
		params.put("appId", payInfos.getAppId());
		params.put("outTradeNo", payInfos.getOutTradeNo());
		params.put("totalFee", String.valueOf(payFee(payInfos)));
		params.put("appChannel", payInfos.getAppChannel());
		params.put("notifyUrl", payInfos.getNotifyUrl());
		params.put("sign", payInfos.getSign());
		params.put("transID", transId);
		try {
			// Here body comes from `getDetail`, not `getBody` as on the QR path, and attach is
			// always empty.
			params.put("body", URLEncoder.encode(payInfos.getDetail(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("attach", "");

		Api.getInstance(context).createPreOrder(params, new TaskCallback<String>() {

			@Override
			public void onSuccess(String t) {
				// An empty response is only logged, so the listener gets no result.
				if (TextUtils.isEmpty(t)) {
					LOG.zz(TAG, "getPrepayInfo t is Empty! ");
				}else{
					LOG.zz(TAG, "getPrepayInfo t = "+t);
					try {
						JSONObject jsonResult = new JSONObject(t);
						String msg;
						// For WeChat, msg is itself a JSON string whose prepayid becomes the
						// prepay info that `callWxPay` reads.
						if (payType.equals(PayType.tenphpay.getCode())) { // 微信App支付
							msg = jsonResult.optString("msg");
							LOG.zz(TAG, "getPrepayInfo msg  = "+msg);
							
							JSONObject signParams =new JSONObject(msg);
							String prepayid = signParams.optString("prepayid");
							payInfos.setPrePayInfo(prepayid);
							
							LOG.zz(TAG,"getPrepayInfo orderId = " +prepayid);
							callWxPay(payInfos);
						}
						
						if (payType.equals(PayType.aliphpay.getCode())) { // 支付宝App支付
							msg = jsonResult.optString("msg");
							LOG.zz(TAG,"call alipay before, msg = " +msg);
							payInfos.setPrePayInfo(msg);
							callZfbPay(context,payInfos);
						}
						
						// For QQ, msg holds callPayParams, another JSON string. Its token id is
						// stored as both serial number and token id, and the timestamp is the
						// local time in milliseconds.
						if (payType.equals(PayType.qqphpay.getCode())) { // QQApp支付
							msg = jsonResult.optString("msg");
							
							JSONObject msgParams =new JSONObject(msg);
							String callPayParams = msgParams.optString("callPayParams");
							
							JSONObject callPayParamsJson =new JSONObject(callPayParams);
							String tokenId = callPayParamsJson.optString("tokenId");
							String pubAcc = callPayParamsJson.optString("pubAcc");
							String nonce = callPayParamsJson.optString("nonce");
							String bargainorId = callPayParamsJson.optString("bargainorId");
							String sig = callPayParamsJson.optString("sign");
							
							payInfos.setSerialNumber(tokenId);
							payInfos.setTokenId(tokenId);
							payInfos.setPubAcc(pubAcc);
							payInfos.setNonce(nonce);
							payInfos.setTimeStamp(System.currentTimeMillis());
							payInfos.setBargainorId(bargainorId);
							payInfos.setSig(sig);

							callQQPay(context, payInfos);
						}

						// Y-coin needs no SDK call; it keeps the trade number and sign and then
						// polls like the QR path.
						if (payType.equals(PayType.ypay.getCode())) { // Y币支付：查询订单结果
							xiaoyTradeNo = jsonResult.optString("xiaoyTradeNo");
							sign = jsonResult.optString("sign");
							repeatQueryOrderResult();
						}
					} catch (JSONException e) {
						// A malformed response is only logged, so the listener gets no result.
						e.printStackTrace();
						LOG.zz(TAG, "getPrepayInfo exception e = "+e.getMessage());
					}
				}
			}

			@Override
			public void onFail(String code) {
				LOG.zz(TAG, "getPrepayInfo onFail code= "+code);
				payListener.onStvpayProcessor(-1, code);
			}

			@Override
			public void onError(int code) {
				LOG.zz(TAG, "getPrepayInfo onError code= "+code);
				payListener.onStvpayProcessor(-1, String.valueOf(code));
			}
		});
	}
	
	/**
	 * Polls the order on each message and schedules the next poll. Delays grow with time since
	 * `startQueryTime`: under 90 s (60*1500 ms) the delay is 3 s, under 180 s it is 10 s, and
	 * after that 30 s. For example, a poll at 100 s schedules the next in 10 s. Polling stops only
	 * on a confirmed payment or the back key.
	 */
	private static Handler repeatQuery = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
        	switch (msg.what) {
			case MSG_QUERY_RESULT:
				queryOrderResult(mPayInfos);
				
				// If a poll is already pending, for example after another
				// `repeatQueryOrderResult`, it returns without rescheduling, so parallel chains
				// merge into one.
				if (!repeatQuery.hasMessages(MSG_QUERY_RESULT)) {
					if(System.currentTimeMillis()-startQueryTime < 60*1500){ // 刚支付的时候查询较为频繁
						repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 3000);
					}else if(System.currentTimeMillis()-startQueryTime < 60*3000){
						repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 10000);
					}else{
						repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 30000);
					}
				}else{
					return;
				}
				break;
			}
        	super.dispatchMessage(msg);
        }
    };
	
	/**
	 * 重复查询
	 */
	private static void repeatQueryOrderResult() {
		
		// Restarts the delay schedule; the first query runs 5 s later.
		startQueryTime = System.currentTimeMillis();
		repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 5000);
	}

	/**
	 * Does nothing when no order is set. Payment counts as done only when status is "0" and
	 * payStatus is "2" or "10". Any other reply, error or failure is just logged, and the next
	 * scheduled poll tries again.
	 */
	private static void queryOrderResult(StvPayInfo payInfos) {
		if (payInfos != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("outType", "1");
			params.put("corpId", payInfos.getCorpId());
			params.put("appId", payInfos.getAppId());
			params.put("xiaoyTradeNo", xiaoyTradeNo);
			params.put("outTradeNo", payInfos.getOutTradeNo());
			params.put("sign", sign);

			api.queryOrderResult(params, new TaskCallback<String>() {

				@Override
				public void onSuccess(String t) {
					LOG.zz(TAG, "queryOrderResult t = "+t);
					try {
						JSONObject jsonResult = new JSONObject(t);
						String status = jsonResult.optString("status");
						String paystatus = jsonResult.optString("payStatus");
						// 支付成功
						if (status.equals("0")
								&& (paystatus.equals("2") || paystatus.equals("10"))) {
							// The listener receives the raw query response; the TV dialog is
							// checked before the phone dialog.
							payListener.onStvpayProcessor(0, t);
							if(qrDialog.isShowing()){
								qrDialog.dismissQRDialog();
							}else if(phoneQrDialog.isShowing()){
								phoneQrDialog.dismissQRDialog();
							}
							
							repeatQuery.removeMessages(MSG_QUERY_RESULT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int code) {
					LOG.zz(TAG, "queryOrderResult code = "+code, "e");
				}

				@Override
				public void onFail(String t) {
					LOG.zz(TAG, "queryOrderResult t = "+t, "w");
				}
			});
		}
	}

	/*
	 * 生成签名
	 */
	private static String genAppSign(List<NameValuePair> params) {
		// This local buffer shadows the static one. Pairs are joined as name=value& and then
		// key=API_KEY is appended, for example "appid=A&noncestr=N&...&timestamp=T&key=K". The MD5
		// of the default-charset bytes is returned in upper case.
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}

		sb.append("key=");
		sb.append(API_KEY);
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();

		Log.e("orion", appSign);
		return appSign;
	}
	
	private static String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
	
	private static long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
