package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SMS verification SDK (MobTech SMSSDK, an outside service not served by any
 * registry). A request for a code goes over HTTP to the SMS service (answered by the stand-in
 * server, which issues the code for that phone), and the registered handlers hear whether it
 * was sent. The code the user types is checked by the project's own server call, not here.
 */
public class SMSSDK {
    private static final String TAG = "SMSSDK";
    private static final String SEND_CODE_URL = "http://sms.vendor.example/smssdk/verificationCode";

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static String appKey = "";

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret, boolean readContact) {
        Log.i(TAG, "initSDK appKey=" + appKey);
        SMSSDK.appKey = appKey;
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    /** Asks the SMS service to send a code to the phone; the handlers hear the outcome. */
    public static void getVerificationCode(final String country, final String phone) {
        Log.i(TAG, "getVerificationCode +" + country + " " + phone);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(SEND_CODE_URL + "?appKey="
                            + encode(appKey) + "&zone=" + encode(country) + "&phone=" + encode(phone)).openConnection();
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("SMS service answered " + status);
                    }
                    report(RESULT_COMPLETE, null);
                } catch (IOException e) {
                    report(RESULT_ERROR, e);
                }
            }
        }).start();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static void report(final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        });
    }
}
