package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for the QQ wallet open API (mobile QQ's pay SDK, not served by any registry): asks
 * mobile QQ whether it supports an API and hands it a pay request.
 */
public interface IOpenApi {

    boolean isMobileQQSupportApi(String apiName);

    /** Sends the request to mobile QQ; false when it could not be sent. */
    boolean execApi(PayApi api);
}
