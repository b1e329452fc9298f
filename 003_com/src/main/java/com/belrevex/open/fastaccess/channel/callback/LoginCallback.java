package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * The game's login listener: verified login, failure and logout.
 */
public interface LoginCallback {
    void onLoginSuccess(UserLoginResponse response);

    void onLoginFailed(String msg);

    void onLogout(String msg);
}
