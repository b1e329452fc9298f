/*
 * Plain mutable bean that carries one payment order from the game, through the pay gateway and the
 * discount choice, to whatever performs the payment. Every field is private and reached only
 * through the accessors shown: there is no validation, no cross-field check and no default beyond
 * Java's own null, 0 and false. Callers fill it step by step, so any field may still be empty when
 * read. Some fields have only a getter and some only a setter. The class has no synchronization,
 * so sharing one instance across threads needs ordering from outside.
 */
package com.lordalia.paylib;

/**
 * An order to pay: the game's order (id, goods, amount in yuan - in fen once handed to StvPay -,
 * texts, notify URL, attach), the pay gateway's data (corp and app, channel, pre-pay info, the QQ
 * wallet parameters) and the discount chosen in the user center (cash and discount fee, coupon or
 * rebate).
 */
public class StvPayInfo {
	private String orderId;
	private String goodsId;
	private String body;
	private String detail;
	/**
	 * Amount in yuan held as a double, e.g. 6.5 for 650 fen; a double holds decimal fractions such
	 * as 0.1 only approximately, so amounts that look equal may differ in the last bits.
	 */
	private double totalFee;
	/**
	 * Left at 0 until set; the codes it may take are not defined in this class.
	 */
	private int payType;
	private String corpId;
	private String appId;
	private String appChannel;
	private String notifyUrl;
	private String outTradeNo;
	private String attach;
	private String cpName;
	private String prePayInfo;
	private String tvOrPhone;
	private String sign;
	private String serialNumber;
	private String tokenId;
	private String pubAcc;
	private String nonce;
	/**
	 * A long that stays 0 until set; its unit is not fixed by this class.
	 */
	private long timeStamp;
	private String bargainorId;
	private String sig;
	private int goodsType;
	/**
	 * cashFee and discountFee are doubles like totalFee and stay 0.0 until set, so an order with
	 * no chosen discount reads 0 for both.
	 */
	private double cashFee;
	private double discountFee;
	private String mainType;
	private String mainId;
	/**
	 * A primitive that is false until setRebate(true), so "never set" and "no rebate" read the
	 * same.
	 */
	private boolean rebate;
	private String rCoinFlag;
	private String couponPayType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getPrePayInfo() {
		return prePayInfo;
	}

	public void setPrePayInfo(String prePayInfo) {
		this.prePayInfo = prePayInfo;
	}

	public String getTvOrPhone() {
		return tvOrPhone;
	}

	public void setTvOrPhone(String tvOrPhone) {
		this.tvOrPhone = tvOrPhone;
	}

	public String getSign() {
		return sign;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getPubAcc() {
		return pubAcc;
	}

	public void setPubAcc(String pubAcc) {
		this.pubAcc = pubAcc;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getBargainorId() {
		return bargainorId;
	}

	public void setBargainorId(String bargainorId) {
		this.bargainorId = bargainorId;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public double getCashFee() {
		return cashFee;
	}

	public void setCashFee(double cashFee) {
		this.cashFee = cashFee;
	}

	public void setDiscountFee(double discountFee) {
		this.discountFee = discountFee;
	}

	public void setMainType(String mainType) {
		this.mainType = mainType;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public boolean isRebate() {
		return rebate;
	}

	public void setRebate(boolean rebate) {
		this.rebate = rebate;
	}

	/**
	 * Named getrCoinFlag, not getRCoinFlag: under java.beans naming the lower-case "r" keeps the
	 * derived property name rCoinFlag, matching the field, while a capital "R" would derive the
	 * property RCoinFlag.
	 */
	public String getrCoinFlag() {
		return rCoinFlag;
	}

	public void setrCoinFlag(String rCoinFlag) {
		this.rCoinFlag = rCoinFlag;
	}

	public void setCouponPayType(String couponPayType) {
		this.couponPayType = couponPayType;
	}
}
