package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall: one built request. execute() runs it asynchronously on
 * the shared client; the body is parsed on the network thread by the callback, and onResponse or
 * onError is then called on the main thread.
 */
public class RequestCall {
    /**
     * Every call reports id 0 to its callback in this stub, whereas okhttputils passes the id that
     * was set on the request builder.
     */
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final Callback callback) {
        // A null callback throws here in this stub, whereas okhttputils skips onBefore and falls
        // back to a default callback.
        callback.onBefore(request, ID);
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(callback, call, new IOException("Canceled!"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed, response's code is : " + response.code()));
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, ID);
                    sendResponse(callback, result);
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendError(final Callback callback, final Call call, final Exception e) {
        OkHttpUtils.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void sendResponse(final Callback callback, final Object result) {
        OkHttpUtils.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
            }
        });
    }
}
