/*
 * Base okhttp callback that unwraps a JSON envelope of status, code, message and data. It decodes
 * data with Gson into the subclass's type argument and routes server codes to logging or
 * main-thread toasts. The element type is read from the generic superclass, so a subclass must
 * extend JsonCallback directly with a concrete type, e.g. new JsonCallback<UserInfo>(){...}. The
 * id-taking onError and onResponse delegate to the abstract one-argument forms that subclasses
 * implement.
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonCallback<T> extends Callback<T> {
    public static final String TAG = "JsonCallback";

    /**
     * Handler message kind for codes sendError does not recognise; the other constants are codes
     * sent by the server.
     */
    private static final int ERROR_CODE = 100;
    private static final int TK_EMPTY = 401;
    private static final int TK_NO_EXIT = 404;
    private static final int TK_TIME_OUT = 302;
    private static final int SERVER_CODE = 500;

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        T data = null;
        String content = null;
        content = response.body().string();
        LOG.i(TAG, "content:" + content);
        // All four envelope fields are required: a missing one throws JSONException, which
        // propagates as a failed request.
        JSONObject jsonObject = new JSONObject(content);
        int status = jsonObject.getInt("status");
        int code = jsonObject.getInt("code");
        String message = jsonObject.getString("message");
        String result = jsonObject.getString("data");
        Gson gson = new Gson();
        Type genType = getClass().getGenericSuperclass();
        Type entityType = ((ParameterizedType) genType).getActualTypeArguments()[0];
        // With status 1, an empty data string leaves the result null unless T is String, in which
        // case the result is "". Decode exceptions are caught and logged, so the callback then
        // receives whatever data holds. Status 0 reports the code and throws with the server
        // message; any other status also throws.
        if (status == 1) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    data = gson.fromJson(result, entityType);
                } else if (entityType == String.class) {
                    data = (T) result;
                }
                // The code is reported on success too, so a code of 500 shows a toast even when
                // status is 1.
                sendError(code, message);
                LOG.i(TAG, "data:" + data.toString());
            } catch (Exception e) {
                LOG.i(TAG, "formJsonException:" + e.getMessage());
            }
        } else if (status == 0) {
            sendError(code, message);
            throw new Exception(message);
        } else {
            throw new Exception("status:" + status + " message:" + message);
        }
        return data;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LOG.i(TAG, "onError->" + e.getMessage());
        e.printStackTrace();
        onError(e);
    }

    @Override
    public void onResponse(T response, int id) {
        onResponse(response);
    }

    //API execution failed
    public abstract void onError(Exception e);

    //API executed successfully
    public abstract void onResponse(T response);

    /**
     * Bound to the main looper, so toasts show on the UI thread whichever thread sendError runs
     * on. Launcher.getInstance() must be non-null when a message is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context ctx = Launcher.getInstance().getContext();
            switch (msg.what) {
                case SERVER_CODE:
                    String mg = (String) msg.obj;
                    if (ctx != null) {
                        ToastUtil.show(ctx, mg);
                    }
                    break;
                case ERROR_CODE:
                    String message = (String) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Codes 302, 401 and 404 are only logged; 500 posts a toast. Every other code, including those
     * from successful responses, posts an ERROR_CODE message.
     */
    public void sendError(int code, String message) {
        switch (code) {
            case TK_TIME_OUT:
                LOG.i(TAG, "message:" + message);
                break;
            case TK_EMPTY:
                LOG.i(TAG, "message:" + message);
                break;
            case TK_NO_EXIT:
                LOG.i(TAG, "message:" + message);
                break;
            case SERVER_CODE:
                Message mg = new Message();
                mg.what = SERVER_CODE;
                mg.obj = message;
                handler.sendMessage(mg);
                break;
            default:
                Message msg = new Message();
                msg.what = ERROR_CODE;
                msg.obj = message;
                handler.sendMessage(msg);
                break;
        }
    }
}
