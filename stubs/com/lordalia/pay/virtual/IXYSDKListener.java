package com.lordalia.pay.virtual;

/**
 * Stand-in for the listener of the maker's channel login/pay layer (XYSDK, not served by any
 * registry): the layer reports each result here with a code and a message or JSON data.
 */
public interface IXYSDKListener {

    void onInitResult(int code, String msg);

    void onSwitchAccount(int code, String data);

    void onLoginResult(int code, String data);

    void onPayResult(int code, String msg);

    void onLogout(int code, String message);
}
