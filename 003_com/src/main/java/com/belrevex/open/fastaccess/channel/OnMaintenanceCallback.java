package com.belrevex.open.fastaccess.channel;

/**
 * A login caller's listener for a server maintenance notice; this channel sends none.
 */
public interface OnMaintenanceCallback {
}
