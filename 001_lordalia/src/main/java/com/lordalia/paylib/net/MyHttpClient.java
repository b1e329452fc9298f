/*
 * Builds a DefaultHttpClient with fixed timeouts and a UTF-8 content charset, and routes its
 * connections through the default ProxySelector so the system proxy settings apply. Instances come
 * only from newInstance, because the constructor is private.
 */
package com.lordalia.paylib.net;

import android.content.Context;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HttpClient of the pay gateway requests: connect and read timeouts, UTF-8, and the system's
 * proxy settings.
 */
public class MyHttpClient extends DefaultHttpClient {
	/**
	 * Values are in milliseconds, as HttpConnectionParams expects: 15 s to open a connection and
	 * 30 s of silence while reading before a timeout exception is thrown.
	 */
	private static final int CONNECTION_TIMEOUT = 15 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;

	private MyHttpClient(HttpParams params) {
		super(params);
	}

	/**
	 * The context is not used; each call returns a new client with its own connection manager.
	 */
	public static MyHttpClient newInstance(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		return new MyHttpClient(params);
	}

	@Override
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
	}
}
