/*
 * Declares the requests Api implements; each takes a parameter map, which Api accepts as null, and
 * returns nothing, reporting results only through the callback.
 */
package com.lordalia.paylib.net;

import java.util.Map;

public interface IApi {
	public abstract void getPayConfigs(Map<String, String> params,
			TaskCallback<String> callback);

	public abstract void createPreOrder(Map<String, String> params,
			TaskCallback<String> callback);

	public abstract void queryOrderResult(Map<String, String> params,
			TaskCallback<String> callback);

	public abstract void postOrderId(Map<String, String> params,
			TaskCallback<String> callback);

	/**
	 * Both leshi calls are sent by Api as GET with parameters in the query string.
	 */
	public abstract void leshiAuthTv(Map<String, String> params, TaskCallback<String> callback);

	public abstract void leshiAuthPhone(Map<String, String> params, TaskCallback<String> callback);

	public abstract void xmwGetPrepayOrder(Map<String, String> params, TaskCallback<String> callback);

	public abstract void xmwGetToken(Map<String, String> params, TaskCallback<String> callback);

	public abstract void xmwGetUserInfo(Map<String, String> params, TaskCallback<String> callback);

	/**
	 * Api sends this as a bodiless POST with parameters in the URL.
	 */
	public void postOrderInfo(Map<String, String> paramMap,TaskCallback<String> paramTaskCallback);
}
