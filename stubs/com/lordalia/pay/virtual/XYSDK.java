package com.lordalia.pay.virtual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;

/**
 * Stand-in for the maker's channel login/pay layer (sign-in and billing through a TV channel's
 * own SDK; not served by any registry). No channel SDK is here: a channel login signs in this
 * device's channel account (made on its first sign-in and kept), a channel payment ends cancelled
 * (unpaid), logout and exit are reported as done. Results reach the listener on the main thread
 * with the codes the plugin's Launcher reads.
 */
public class XYSDK {
    private static final String TAG = "XYSDK";

    private static final int CODE_INIT_SUCCESS = 1;
    /** Launcher logs in only on code 4 (login success) with the account as JSON. */
    private static final int CODE_LOGIN_SUCCESS = 4;
    private static final int CODE_LOGOUT_SUCCESS = 8;
    private static final int CODE_PAY_CANCEL = 12;
    private static final int CODE_EXIT = 14;

    private static XYSDK instance;

    private IXYSDKListener listener;
    private Activity activity;

    private XYSDK() {
    }

    public static synchronized XYSDK getInstance() {
        if (instance == null) {
            instance = new XYSDK();
        }
        return instance;
    }

    public void setSDKListener(IXYSDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        this.activity = activity;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitResult(CODE_INIT_SUCCESS, "init success");
            }
        });
    }

    public void login() {
        post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = activity.getSharedPreferences("xysdk", Context.MODE_PRIVATE);
                String account = prefs.getString("account", null);
                if (account == null) {
                    account = "tv" + (100000 + new Random().nextInt(900000));
                    prefs.edit().putString("account", account).apply();
                }
                listener.onLoginResult(CODE_LOGIN_SUCCESS, "{\"account\":\"" + account + "\"}");
            }
        });
    }

    public void pay(PayParams params) {
        Log.i(TAG, "pay order=" + params.getOrderId() + " price=" + params.getPrice()
                + " product=" + params.getProductName() + ": no channel pay here, cancelled");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(CODE_PAY_CANCEL, "pay cancelled");
            }
        });
    }

    public void logout() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout(CODE_LOGOUT_SUCCESS, "logout success");
            }
        });
    }

    public void exit() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout(CODE_EXIT, "exit");
            }
        });
    }

    /** Whether payments go through the channel's own billing: not here. */
    public boolean isUseChannelPay() {
        return false;
    }

    /** Whether the channel is a phone channel: not here. */
    public boolean isPhoneChannel() {
        return false;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void post(final Runnable report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    report.run();
                }
            }
        });
    }
}
