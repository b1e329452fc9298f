/*
 * Holds the endpoint URLs Api requests and the key names callers put into parameter maps. ApiTask
 * compares the request URL against some of these constants to choose how the response is decoded
 * and judged, so changing a value also changes that handling.
 */
package com.lordalia.paylib.net;

/**
 * Abstract so it cannot be instantiated; it carries only constants.
 */
public abstract class ApiConstant {
	private static final String BASE_URL = "http://www.gateway.example:8899/sdk";
	public static final String URL_GET_PAY_CONFIGS = "http://pay.gateway.example/pay-gateway/gatewayAction_config.action";// 获取支付配置
	public static final String URL_CREATE_PRE_ORDER = "http://pay.gateway.example/pay-gateway/gatewayAction_prePay.action";// 生成预订单
	public static final String URL_QUERY_ORDER_RESULT = "http://pay.gateway.example/pay-gateway/gatewayAction_query.action";// 查询方式获取订单支付结果
	/**
	 * Same address as BACKUP_ORDER_CODE; postOrderId and postOrderInfo differ only in whether
	 * parameters also go into a POST body.
	 */
	public static final String URL_POST_ORDER_ID = "http://pay.gateway.example/pay-gateway/backupAction_exchange";
	public static final String LESHI_LOGIN_AUTH_TV = "https://gc.cp21.ott.cibntv.net/oauth/userbasic/TV";

	public static final String LESHI_LOGIN_AUTH_PHONE = "https://gc.cp21.ott.cibntv.net/oauth/userbasic/mobile";
	/**
	 * ApiTask matches these three by prefix, since Api appends a query string to them, and returns
	 * their JSON without checking a status field.
	 */
	public static final String XMW_PREPAY_ORDER_URL = "http://open.xmwan.com/v2/purchases";
	public static final String XMW_GET_LOGIN_TOKEN = "http://open.xmwan.com/v2/oauth2/access_token";
	public static final String XMW_GET_USERINFO = "http://open.xmwan.com/v2/users/me";
	public static final String BACKUP_ORDER_CODE ="http://pay.gateway.example/pay-gateway/backupAction_exchange";

	/**
	 * Key names for entries in the parameter maps passed to Api.
	 */
	public static final String PARAM_TRANS_ID = "transID";
	public static final String PARAM_KEY_XIAOY_TRADE_NO = "xiaoyTradeNo";
	public static final String PARAM_KEY_OUT_TRADE_NO = "outTradeNo";// 上游交易号
	public static final String PARAM_KEY_BODY = "body";
	public static final String PARAM_KEY_TOTAL_Fee = "totalFee";
	public static final String PARAM_KEY_NOTIFY_URL = "notifyUrl";
	public static final String PARAM_KEY_PAY_CHANNEL = "payChannel";
	public static final String PARAM_KEY_ATTACH = "attach";
	public static final String PARAM_KEY_CHANNEL = "channel";
	public static final String PARAM_KEY_CP_ID = "corpId";
	public static final String PARAM_KEY_OUT_TYPE = "outType";
	public static final String PARAM_KEY_APP_CHANNEL = "appChannel";
	public static final String PARAM_KEY_APP_NO = "appNo";
	public static final String PARAM_KEY_SHORT_ORDER = "shortOrderNo";
	public static final String PARAM_KEY_LONG_ORDER = "longOrderNo";
	public static final String PARAM_KEY_SIGN = "sign";
	public static final String PARAM_KEY_APP_ID = "appId";
	public static final String PARAM_KEY_TRADE_TYPE = "tradeType";

}
