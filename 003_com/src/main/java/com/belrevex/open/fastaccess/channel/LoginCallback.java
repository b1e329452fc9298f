package com.belrevex.open.fastaccess.channel;

/**
 * The login listener of the older applicationInit form.
 */
public interface LoginCallback {
    void onLoginSuccess(UserLoginResponse response);

    void onLoginFailed(String msg);
}
