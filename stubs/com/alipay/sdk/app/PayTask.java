package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (the Alipay app pay SDK; billing). No Alipay app or cashier is
 * here, so every payment ends unpaid as if the user had cancelled it (resultStatus "6001").
 */
public class PayTask {
    private static final String TAG = "PayTask";

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; blocks until the outcome is known, so call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.i(TAG, "payV2 order: " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
