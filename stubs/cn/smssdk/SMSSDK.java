package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SMS verification SDK (MobTech SMSSDK, an outside service not served by any
 * registry). No SMS is sent: a request for a code is reported to the registered handlers as
 * sent. The code the user types is checked by the project's own server call, not here.
 */
public class SMSSDK {
    private static final String TAG = "SMSSDK";

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret, boolean readContact) {
        Log.i(TAG, "initSDK appKey=" + appKey);
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    /** Asks for a code to be sent to the phone; the handlers hear that it was sent. */
    public static void getVerificationCode(String country, String phone) {
        Log.i(TAG, "getVerificationCode +" + country + " " + phone);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
                }
            }
        });
    }
}
