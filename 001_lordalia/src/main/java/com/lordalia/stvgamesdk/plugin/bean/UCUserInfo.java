package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

/**
 * The user-center profile (nick name, avatar, Y coins, phone, real name). The last one fetched
 * is cached in the preferences.
 */
public class UCUserInfo {
    private static final String PREF_KEY_UC_USER_INFO = "ucUserInfo";

    private String nickName;
    private double yCoin;
    private String headPortrait;
    private String isSetPwd;
    private String phone;
    private String identity;
    private String realName;

    /**
     * The cached profile, or null when none is cached.
     */
    public static UCUserInfo getUcUserInfo(Context context) {
        String json = PreferenceUitl.getInstance(context).getString(PREF_KEY_UC_USER_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UCUserInfo.class);
    }

    /**
     * Caches the profile; null clears the cache.
     */
    public static void saveCache(Context context, UCUserInfo info) {
        PreferenceUitl.getInstance(context).saveString(PREF_KEY_UC_USER_INFO,
                info == null ? "" : new Gson().toJson(info));
    }

    public String getNickName() {
        return nickName;
    }

    public double getyCoin() {
        return yCoin;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getIsSetPwd() {
        return isSetPwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdentity() {
        return identity;
    }

    public String getRealName() {
        return realName;
    }
}
