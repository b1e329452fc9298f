/*
 * Runs one HTTP request as an AsyncTask and reports the outcome to a TaskCallback on the main
 * thread. onPreExecute reads shared headers from ApiContext. doInBackground sends a GET, or a POST
 * whose body is the parameter map as JSON, and reduces the outcome to a one-entry map of code to
 * body. onPostExecute turns that map into onSuccess, onFail or onError.
 */
package com.lordalia.paylib.net;

import android.content.Context;
import android.os.AsyncTask;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiTask extends AsyncTask<String, Void, Map<Integer, String>> {
	private static final String TAG = "ApiTask";

	private Context mContext;
	private TaskCallback<String> mCallback;
	private Map<String, String> mParams;
	private String mUrl;
	private String mPostOrGet;
	private String mContent;
	private MyHttpClient myHttpClient;
	private Map<String, String> headers;

	public ApiTask(Context context, String url, TaskCallback<String> callback, Map<String, String> params) {
		// Defaults to POST, so a null params map yields a POST without a body.
		this(context, url, callback, params, "POST");
	}

	public ApiTask(Context context, String url, TaskCallback<String> callback, Map<String, String> params, String postOrGet) {
		this.mContext = context;
		this.mUrl = url;
		this.mCallback = callback;
		this.mParams = params;
		this.myHttpClient = MyHttpClient.newInstance(context);
		this.mPostOrGet = postOrGet;

	}

	@Override
	protected void onPreExecute() {
		LOG.zz(TAG, "ApiTask.onPreExecute" + " url=" + mUrl + ",  params = " + mParams);
		// Read here, before doInBackground, which iterates the headers without a null check.
		headers = ApiContext.getInstance(mContext).getHeaders();

		super.onPreExecute();
	}

	@Override
	protected Map<Integer, String> doInBackground(String... params) {
		HttpResponse response;
		// Always ends with exactly one entry: 200 with the body, or 1001, 1002 or 1003 with null.
		Map<Integer, String> map = new HashMap<Integer, String>(1);
		try {
			HttpUriRequest httpRequest;
			// Any method other than POST, in any letter case, is sent as GET.
			if (mPostOrGet.equalsIgnoreCase("POST")) {
				httpRequest = new HttpPost(mUrl);

				if (mParams != null) {
					JSONObject localJSONObject = new JSONObject();

					for (Map.Entry<String, String> entry : mParams.entrySet()) {
						localJSONObject.accumulate(entry.getKey(), entry.getValue());
					}
					String content = localJSONObject.toString();
					InputStream in = new ByteArrayInputStream(content.getBytes());
					// Length comes from the byte array, not the string, so multi-byte characters
					// are sized correctly.
					InputStreamEntity reqEntity = new InputStreamEntity(in, content.getBytes().length);
					((HttpPost) httpRequest).setEntity(reqEntity);
				}
			} else {
				httpRequest = new HttpGet(mUrl);

			}

			for (String key : headers.keySet()) {
				httpRequest.setHeader(key, headers.get(key));

			}
			response = myHttpClient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only 200 counts; any other status, even another 2xx, becomes 1003.
			if (statusCode == HttpStatus.SC_OK) {
				mContent = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				response.getEntity().consumeContent();
				// the pre-order response is used as returned, all others are URL-decoded
				if (!this.mUrl.equals(ApiConstant.URL_CREATE_PRE_ORDER)) {
					// Decoding turns '+' into spaces and %xx into characters; a stray '%' throws
					// and ends as 1001.
					mContent = URLDecoder.decode(mContent, "UTF-8");
				}

				map.put(200, mContent);
			} else {
				LOG.e(TAG, "ApiTask.doInBackground HttpResponse.code=" + statusCode);
				map.put(1003, null);
			}
		} catch (ClientProtocolException e1) {
			// Must stay before the IOException catch, its superclass; protocol errors share code
			// 1003 with bad statuses.
			e1.printStackTrace();
			LOG.e(TAG, "doInBackground e1 = " + e1.toString());
			map.put(1003, null);
		} catch (IOException e2) {
			e2.printStackTrace();
			LOG.e(TAG, "doInBackground e2 = " + e2.toString());

			// I/O failures such as timeouts or refused connections map to 1002.
			map.put(1002, null);
		} catch (Exception e3) {
			e3.printStackTrace();
			LOG.e(TAG, "doInBackground e3 = " + e3.toString());

			map.put(1001, null);
		}
		return map;
	}

	@Override
	protected void onPostExecute(Map<Integer, String> result) {
		super.onPostExecute(result);

		if (mCallback == null) {
			// Checked only after the request has already been sent.
			throw new NullPointerException("TaskCallback is null");
		}
		// A missing or multi-entry result is reported as 1005.
		if (result != null && result.size() == 1) {
			int code = result.keySet().iterator().next();
			LOG.zz("ApiTask.onPostExecute" + " code=" + code, "i");
			switch (code) {
			case 200:
				JSONObject resultObj = null;
				final String res = result.values().iterator().next();
				try {
					resultObj = new JSONObject(res);
					LOG.zz("ApiTask.onPostExecute" + " mUrl" + "=" + mUrl, "d");
					LOG.zz("ApiTask.onPostExecute" + " resultObj=" + resultObj, "i");
					// Prefix match because Api appends a query string to these URLs.
					if (mUrl.startsWith(ApiConstant.XMW_GET_LOGIN_TOKEN) || mUrl.startsWith(ApiConstant.XMW_GET_USERINFO)
							|| mUrl.startsWith(ApiConstant.XMW_PREPAY_ORDER_URL)) {
						mCallback.onSuccess(resultObj.toString());
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not a JSON object still counts as success and is passed on
					// raw.
					mCallback.onSuccess(res);
					return;
				}
				if (resultObj == null) {
					mCallback.onFail("resultObj" + " == " + "null");
					return;
				}
				String status = resultObj.optString("status");
				String flag = resultObj.optString("flag");
				// e.g. {"status":"1"} or {"flag":"success"} succeeds, while
				// {"status":"2","msg":"x"} calls onFail("x").
				if (status.equals("0") || status.equals("1") || (flag != null && flag.equals("success"))) {
					mCallback.onSuccess(res);
				} else {
					String failMsg = resultObj.optString("msg");
					mCallback.onFail(failMsg);
				}
				break;
			default:
				// Network and status failures pass their code, 1001 to 1003, straight to onError.
				mCallback.onError(code);
				break;
			}
		} else {
			LOG.e(TAG, "onPostExecute map error");
			mCallback.onError(1005);
		}

	}
}
