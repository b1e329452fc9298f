package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's virtual currency events (analytics; the SDK is not served by any
 * registry): logs each charge request and success.
 */
public class TDGAVirtualCurrency {
    private static final String TAG = "TalkingData";

    private TDGAVirtualCurrency() {
    }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        Log.i(TAG, "charge request order=" + orderId + " item=" + iapId + " amount=" + currencyAmount + " "
                + currencyType + " virtual=" + virtualCurrencyAmount + " payment=" + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TAG, "charge success order=" + orderId);
    }
}
