/*
 * Turns an HTTP result into a SendBICallback call, run through runGlThread: on the GL runner's
 * thread when one is set, otherwise synchronously on the caller's thread. Status 1 passes the
 * server message through unchanged. Any other status passes a network-problem text that carries
 * the status code instead. Exceptions thrown by the callback are logged and do not propagate.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

class BiSendResponse implements AsyncHttpResponse {
    final ChannelInterfaceProxy outer;
    private final SendBICallback callback;

    BiSendResponse(ChannelInterfaceProxy outer, SendBICallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void getMsg(final int status, final String msg) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("sendBIData Result: status=" + status + ",msg=" + msg);
                try {
                    if (status != 1) {
                        callback.onResult("network probleam! status=" + status);
                    } else {
                        callback.onResult(msg);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                }
            }
        });
    }
}
