package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' LoggerInterceptor: an okhttp3 interceptor that logs each request
 * and the status of its response under the given tag.
 */
public class LoggerInterceptor implements Interceptor {
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        if (request.headers().size() > 0) {
            Log.d(tag, "headers: " + request.headers().toString().trim().replace('\n', ' '));
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.d(tag, "<-- " + response.code() + " " + request.url()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
