/*
 * Enumerates payment channels, each paired with a fixed string code that getCode returns.
 */
package com.lordalia.paylib;

public enum PayType {
	ypay("01"),
	/** 财付通 */
	tenpay("02"), alipay("03"),
	/** qq钱包支付 */
	qqpay("102"), tenphpay(""), aliphpay("41"), qqphpay("103"),;
	private String code;

	PayType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
