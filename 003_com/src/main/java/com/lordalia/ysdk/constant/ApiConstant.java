package com.lordalia.ysdk.constant;

import android.content.Context;

/**
 * Addresses of the host SDK's servers (app update, plugin version and download, splash image) and
 * the WeChat app id.
 */
public class ApiConstant {

    public static final String UPDATE_HOST = "http://update.sdk.example";

    /** App update check: appId, channel, packageName, versionCode. */
    public static final String CHECK_UPDATE_URL = UPDATE_HOST + "/app/checkUpdate";

    /** Current plugin version and its download address: appId, channel, version. */
    public static final String PLUGIN_VERSION_URL = UPDATE_HOST + "/plugin/version";

    /** Current splash image: appId, channel. */
    public static final String SPLASH_IMAGE_URL = UPDATE_HOST + "/splash/image";

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static String getWeiChatAppId(Context context) {
        return WX_APP_ID;
    }
}
