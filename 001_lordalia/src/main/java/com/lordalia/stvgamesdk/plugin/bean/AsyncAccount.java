package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.utils.DesUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An account synced from the TV to the phone by scanning the TV's sync QR code. The QR code's
 * URL carries the sync event id; the server gives back, as the event's "info", the account the
 * TV registered: its DES-encrypted "key:value#key:value..." text (uname, loginType, bindFlag,
 * mac, uuid, appName, nk, autoLoginName). The last synced account is cached in the preferences.
 */
public class AsyncAccount {
    private static final String PREF_KEY_ASYNC_ACCOUNT = "asyncAccount";
    private static final Pattern EVENT_ID = Pattern.compile("[?&]eventId=([^&#]+)");

    private String uname;
    private String nk;
    private int loginType;
    private String autoLoginName;
    private String eventId;
    private String token;

    /**
     * The cached account, or null when none is cached.
     */
    public static AsyncAccount getCache(Context context) {
        String json = PreferenceUitl.getInstance(context).getString(PREF_KEY_ASYNC_ACCOUNT, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, AsyncAccount.class);
    }

    public static void saveCache(Context context, AsyncAccount account) {
        PreferenceUitl.getInstance(context).saveString(PREF_KEY_ASYNC_ACCOUNT, new Gson().toJson(account));
    }

    public static void removeCache(Context context) {
        PreferenceUitl.getInstance(context).saveString(PREF_KEY_ASYNC_ACCOUNT, "");
    }

    /**
     * The sync event id of a scanned sync QR code's URL, or null when the text carries none.
     */
    public static String getEventIdByUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = EVENT_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Decrypts and reads the account the TV registered for a sync event; null when it can't be
     * read.
     */
    public static AsyncAccount getAccountByContent(String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            String content = new DesUtil().decrypt(info);
            AsyncAccount account = new AsyncAccount();
            for (String pair : content.split("#")) {
                int colon = pair.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = pair.substring(0, colon);
                String value = pair.substring(colon + 1);
                if (key.equals("uname")) {
                    account.uname = value;
                } else if (key.equals("nk")) {
                    account.nk = value;
                } else if (key.equals("loginType")) {
                    account.loginType = Integer.parseInt(value);
                } else if (key.equals("autoLoginName")) {
                    account.autoLoginName = value;
                }
            }
            return account;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUname() {
        return uname;
    }

    public String getNk() {
        return nk;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getAutoLoginName() {
        return autoLoginName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "AsyncAccount{uname='" + uname + "', nk='" + nk + "', loginType=" + loginType
                + ", autoLoginName='" + autoLoginName + "', eventId='" + eventId + "', token='" + token + "'}";
    }
}
