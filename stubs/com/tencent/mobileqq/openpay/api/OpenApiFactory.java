package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.util.Log;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for the QQ wallet SDK's OpenApiFactory (billing; not served by any registry). Mobile
 * QQ is never present here, so the API it gives supports nothing and sends no pay request: the
 * code takes its no-QQ path and nothing is paid.
 */
public class OpenApiFactory {
    private static final String TAG = "OpenApiFactory";

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return false;
            }

            @Override
            public boolean execApi(PayApi api) {
                Log.i(TAG, "mobile QQ is not installed, pay request not sent, appId=" + appId
                        + " serialNumber=" + api.serialNumber);
                return false;
            }
        };
    }
}
