package com.lordalia.ysdk.bridge;

import java.util.Map;
import java.util.Observable;

/**
 * Callbacks from the plugin to the host game: login, logout, exit, pay results, plugin messages
 * and analytics events.
 */
public interface SDKInterface {

    void onPluginMessage(String message);

    void onEventValue(String key, String value, Map<String, String> map, int du);

    void loginCompleted(int loginType, String userName, String accessToken, int vMacNum, int uuidInt);

    void onExit();

    void thirdLogin(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType,
                    String userName, String userNickName);

    void thirdLoginComplete(boolean isSuccess);

    void payCallBack(int payType, int status, String message);

    void logoutSuccess();

    void logoutFailed();

    Observable getEventObservable();

    void logout();
}
