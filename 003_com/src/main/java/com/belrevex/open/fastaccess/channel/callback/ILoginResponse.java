package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * The access server's answer to a login check.
 */
public interface ILoginResponse {
    void success(UserLoginResponse response);

    void fail(String message);
}
