package com.belrevex.open.fastaccess.channel.util;

/**
 * Receives the result of an {@link HttpTask}: status 1 and the body, or the failure.
 */
public interface AsyncHttpResponse {
    void getMsg(int status, String msg);
}
