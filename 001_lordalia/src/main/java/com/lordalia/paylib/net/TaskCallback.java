package com.lordalia.paylib.net;

/**
 * Result of an ApiTask: the answer (onSuccess), the gateway's refusal message (onFail) or a
 * network/HTTP error code (onError).
 */
public interface TaskCallback<T> {
	public abstract void onSuccess(T t);

	public abstract void onError(int code);

	public abstract void onFail(String msg);
}
