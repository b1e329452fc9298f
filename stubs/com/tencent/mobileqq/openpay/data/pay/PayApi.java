package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/**
 * Stand-in for the QQ wallet SDK's pay request (billing; not served by any registry): the fields
 * of one QQ wallet payment, as the pay server signed them.
 */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** True when every field the payment needs is set (the public account ones are optional). */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(callbackScheme)
                && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(nonce)
                && timeStamp > 0
                && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig)
                && !TextUtils.isEmpty(sigType);
    }
}
