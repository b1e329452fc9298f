package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.UUID;

/**
 * The channel access server's paths and the device facts sent to it.
 */
public class AccessHttpService {
    static final String INIT_CONFIG_PATH = "/init/getConfig.hl";
    static final String VALIDATE_SID_PATH = "/login/validateSid.hl";
    static final String SAVE_CALLBACK_INFO_PATH = "/pay/saveCallbackInfo.hl";
    static final String BI_PATH = "/bi/sendData.hl";

    private static String deviceId;

    /**
     * @return this device's id (apps can't read the IMEI on current Android, so the device id
     * stands for it), or "" before the channel config is loaded
     */
    public static String getIMEI() {
        if (deviceId == null && FastSdk.context != null) {
            deviceId = getDeviceId0(FastSdk.context, FastSdk.buildPackageInfo);
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * @return the Android id, or else an id made once for this install of the channel
     */
    public static String getDeviceId0(Context context, BuildPackageInfo buildPackageInfo) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!Strings.isNullOrEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("fastaccess", Context.MODE_PRIVATE);
        String key = "udid_" + buildPackageInfo.getChannelInfo().getId();
        id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.w("getVersionCode", e);
            return 0;
        }
    }
}
