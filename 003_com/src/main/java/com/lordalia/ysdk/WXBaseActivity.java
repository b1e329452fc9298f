/*
 * Receives WeChat OpenSDK responses. onCreate and onNewIntent pass the launching intent to an
 * IWXAPI, which calls back into onResp. onResp turns the result into a toast, a listener callback
 * or an SdkHelper request, then finishes the activity. The listener is a static field set by
 * setWXLoginLisntener, so every instance shares it until it is replaced.
 */
package com.lordalia.ysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lordalia.ysdk.business.SdkHelper;
import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.utils.LOG;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public  class WXBaseActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;

	private BaseResp resp = null;
	/**
	 * Static so it can be registered before any instance exists. When it is null, outcomes are
	 * only shown as toasts.
	 */
	private static WXLoginLisntener mWxLoginLsn;
	public static void setWXLoginLisntener(WXLoginLisntener lisntener){
		mWxLoginLsn = lisntener;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	
		api = WXAPIFactory.createWXAPI(this, ApiConstant.getWeiChatAppId(this), false);
		api.handleIntent(getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req) {
		
	}


	@Override
	public void onResp(BaseResp resp) {
		// Denial, cancel and any other error code all report failure with "-1" as the second
		// argument; only ERR_OK can report success.
		switch (resp.errCode) {



		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 授权失败
			Toast.makeText(WXBaseActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			if(mWxLoginLsn != null){
				
				mWxLoginLsn.onWxLoginCompleted(false,"-1");
			}
			finish();
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:

			// 取消授权
			Toast.makeText(WXBaseActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
			if(mWxLoginLsn != null){
				
				mWxLoginLsn.onWxLoginCompleted(false, "-1");
			}
			finish();
			break;

		case BaseResp.ErrCode.ERR_OK:
			// 当errcode为0即用户同意授权
			
			LOG.i("SDKCore.requsetWxLoginInfo", "requsetWxLoginInfo11");
			// When a plugin interface is set, the response goes to SdkHelper and the listener is
			// not called here. Otherwise the auth code from the cast SendAuth.Resp is passed to
			// the listener as its userName argument.
			if(SDKCore.pluginInterface != null){
				
				SdkHelper.requsetWxLoginInfo(this, resp);
				LOG.i("SDKCore.requsetWxLoginInfo", "requsetWxLoginInfo22");
			} else {
				
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				String code = newResp.code;
				if(mWxLoginLsn != null){
					
					mWxLoginLsn.onWxLoginCompleted(true, code);
				}
			}
			
			finish();
			break;

		default:
			Toast.makeText(WXBaseActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
			if(mWxLoginLsn != null){
				
				mWxLoginLsn.onWxLoginCompleted(false, "-1");
			}
			finish();
			break;
		}
	}
	
	public interface WXLoginLisntener {
		public void onWxLoginCompleted(boolean isSuccess, String userName);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	
}
