/*
 * A request is built with chained setters. Then execute shows an optional progress dialog, runs
 * request on a new thread and posts the outcome back through a main-looper Handler. request
 * form-encodes the params once and either appends them to the URL for GET or writes them as the
 * body for POST. It then reads the whole body, from the error stream when the status is 400 or
 * above. The status comes out through a one-element array because the return value carries the
 * body text.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request to a channel server, run on its own thread. The answer goes to the
 * {@link AsyncHttpResponse} on the main thread: status 1 and the body when the server answered
 * 200, otherwise the HTTP status (0 when there was no answer) and the error.
 */
public class HttpTask {
    private final Context context;
    private final AsyncHttpResponse response;
    private boolean post;
    private Map<String, String> params;
    private String url;
    private boolean showProgressDialog;

    public HttpTask(Context context, AsyncHttpResponse response) {
        this.context = context;
        this.response = response;
    }

    public HttpTask setPost(boolean post) {
        this.post = post;
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        // Shown only when asked and when the context is an Activity, since a dialog needs a
        // window. It is indeterminate, cannot be cancelled, and is dismissed on the main thread
        // just before the response is called.
        final ProgressDialog dialog = showProgressDialog && context instanceof Activity
                ? ProgressDialog.show(context, null, null, true, false) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at 0, so if the request throws before a status code is read, the response
                // gets 0 with the exception's text as the message.
                final int[] status = {0};
                String msg;
                try {
                    msg = request(status);
                } catch (Exception e) {
                    // Any failure, such as a bad URL, a connection error or a timeout, becomes its
                    // string form, so getMsg never receives an exception.
                    msg = String.valueOf(e);
                }
                final String result = msg;
                // Posting to the main looper makes getMsg run on the main thread, whichever thread
                // called execute.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        response.getMsg(status[0], result);
                    }
                });
            }
        }, "HttpTask").start();
    }

    private String request(int[] status) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, and a null value is sent as empty:
                // {a=1, b=null} gives a=1&b=. Pair order follows the map's iteration order.
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        String target = post || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        LogUtil.d("HttpTask " + (post ? "POST " : "GET ") + target);
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            // Connecting and reading each give up after 15 seconds. The timeout throws, and
            // execute turns it into status 0.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(query.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Below 400 the normal stream is read. At 400 or above the error stream is read; when
            // it is null, the body stays empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read reports the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // Only 200 maps to 1. Any other code, such as 204 or 404, is passed through unchanged,
            // along with whatever body was read.
            status[0] = code == HttpURLConnection.HTTP_OK ? 1 : code;
            return body.toString("UTF-8");
        } finally {
            // Runs even when an exception is thrown; that exception still reaches execute.
            conn.disconnect();
        }
    }
}
