package com.lordalia.paylib;

/**
 * Told the result of a StvPay payment: code 0 paid, -1 failed, -2 cancelled.
 */
public interface OnStvPayResultListener {
	public abstract void onStvpayProcessor(int code, String msg);
}
