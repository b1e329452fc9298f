/*
 * Singleton that builds a URL for each request and hands it, with an optional body map, to a new
 * ApiTask that runs it asynchronously and reports to the caller's TaskCallback. Pay-config,
 * pre-order and order-query calls send parameters only as a JSON POST body. The remaining calls
 * append parameters to the query string and send either a bodiless POST or a GET, except
 * postOrderId, which does both.
 */
package com.lordalia.paylib.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Api implements IApi {

	private static Api mHttpHelper;
	private Context mContext;

	private Api(Context context) {
		// Keeps the application context, since the instance is static and outlives any single
		// Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; once it exists, later
	 * context arguments are ignored.
	 */
	public static synchronized Api getInstance(Context context) {
		if (mHttpHelper == null) {
			mHttpHelper = new Api(context);
		}
		return mHttpHelper;

	}

	/**
	 * Only clears the static reference; tasks already started hold their own context and still
	 * finish.
	 */
	public void destory() {
		mHttpHelper = null;

	}

	@Override
	public void getPayConfigs(Map<String, String> params, TaskCallback<String> callback) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		String url = appendUrl(ApiConstant.URL_GET_PAY_CONFIGS, null);
		new ApiTask(mContext, url, callback, params).execute();

	}

	@Override
	public void createPreOrder(Map<String, String> params, TaskCallback<String> callback) {

		if (params == null) {
			params = new HashMap<String, String>();
		}

		String url = appendUrl(ApiConstant.URL_CREATE_PRE_ORDER, null);
		new ApiTask(mContext, url, callback, params).execute();

	}

	@Override
	public void queryOrderResult(Map<String, String> params, TaskCallback<String> callback) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		String url = appendUrl(ApiConstant.URL_QUERY_ORDER_RESULT, null);
		new ApiTask(mContext, url, callback, params).execute();
	}

	@Override
	public void postOrderId(Map<String, String> params, TaskCallback<String> callback) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// Parameters appear both in the query string and, through ApiTask's default POST, in the
		// JSON body.
		String url = appendUrl(ApiConstant.URL_POST_ORDER_ID, params);
		new ApiTask(mContext, url, callback, params).execute();
	}

	@Override
	public void leshiAuthTv(Map<String, String> params, TaskCallback<String> callback) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		String url = appendUrl(ApiConstant.LESHI_LOGIN_AUTH_TV, params);
		// Passing a null body map with GET leaves the query string as the only carrier of
		// parameters.
		new ApiTask(mContext, url, callback, null, "GET").execute();
	}

	@Override
	public void leshiAuthPhone(Map<String, String> params, TaskCallback<String> callback) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		String url = appendUrl(ApiConstant.LESHI_LOGIN_AUTH_PHONE, params);
		new ApiTask(mContext, url, callback, null, "GET").execute();
	}

	/**
	 * Appends every entry as key=value with only the value UTF-8 encoded, using '?' first unless
	 * the URL already has one and '&' after; e.g. url with {a: 'x y'} becomes url?a=x+y. Order
	 * follows the map's iteration.
	 */
	private String appendUrl(String url, Map<String, String> params) {
		try {
			if (params != null) {
				for (String key : params.keySet()) {
					if (!url.contains("?")) {
						url += ("?" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
					} else {
						url += ("&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
					}

				}
			}
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return url;
	}

	@Override
	public void xmwGetPrepayOrder(Map<String, String> params, TaskCallback<String> callback) {
		// Parameters go only into the query string; ApiTask then sends a POST with no body.
		String url = appendUrl(ApiConstant.XMW_PREPAY_ORDER_URL, params == null? new HashMap<String, String>(): params);
		new ApiTask(mContext, url, callback, null).execute();
	}

	@Override
	public void xmwGetToken(Map<String, String> params, TaskCallback<String> callback) {
		String url = appendUrl(ApiConstant.XMW_GET_LOGIN_TOKEN, params == null? new HashMap<String, String>(): params);
		new ApiTask(mContext, url, callback, null).execute();
	}

	@Override
	public void xmwGetUserInfo(Map<String, String> params, TaskCallback<String> callback) {
		String url = appendUrl(ApiConstant.XMW_GET_USERINFO, params == null? new HashMap<String, String>(): params);
		new ApiTask(mContext, url, callback, null, "GET").execute();
	}

	@Override
	public void postOrderInfo(Map<String, String> params,TaskCallback<String> callback) {
		String url = appendUrl(ApiConstant.BACKUP_ORDER_CODE, params == null? new HashMap<String, String>(): params);
		new ApiTask(mContext, url, callback, null).execute();
	}

}
