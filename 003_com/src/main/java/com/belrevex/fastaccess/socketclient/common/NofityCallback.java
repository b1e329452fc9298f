package com.belrevex.fastaccess.socketclient.common;

import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

/**
 * Receives each charge order the pay-notify server pushes.
 */
public interface NofityCallback {
    void callback(ChargeOrder chargeOrder);
}
