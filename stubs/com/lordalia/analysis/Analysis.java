package com.lordalia.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's analytics and online-config SDK (not served by any registry). At
 * {@link #init(Activity)} it fetches the app's online parameters from the config server, keeps
 * them in memory and in the app's preferences (so the last values are there from the start of
 * the next run), and answers {@link #getOnlineConfigParams(String)} from them. Crash reports, when
 * switched on, are only logged.
 */
public class Analysis {
    private static final String TAG = "Analysis";
    private static final String CONFIG_URL = "http://config.analysis.example/analysis/onlineConfig";
    private static final String PREFS = "analysis_online_config";
    private static final String KEY_CONFIG = "config";

    private static final Map<String, String> onlineConfig = new ConcurrentHashMap<>();
    private static String appId = "";
    private static String channel = "";
    private static boolean exceptionAnalysis;
    private static boolean debug;

    private Analysis() {
    }

    public static void setAppID(String id) {
        appId = id;
    }

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static void setExceptionAnalysis(boolean enable) {
        exceptionAnalysis = enable;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void init(Activity activity) {
        final SharedPreferences prefs = activity.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cached = prefs.getString(KEY_CONFIG, null);
        if (cached != null) {
            load(cached);
        }
        if (exceptionAnalysis) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    Log.e(TAG, "crash in " + thread.getName(), e);
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = fetch();
                    load(json);
                    prefs.edit().putString(KEY_CONFIG, json).apply();
                    if (debug) {
                        Log.d(TAG, "online config: " + onlineConfig);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "online config not fetched: " + e);
                }
            }
        }, "analysis-config").start();
    }

    /** The online parameter's value, or null while it is unknown. */
    public static String getOnlineConfigParams(String key) {
        return onlineConfig.get(key);
    }

    private static String fetch() throws Exception {
        URL url = new URL(CONFIG_URL + "?appId=" + URLEncoder.encode(appId, "UTF-8")
                + "&channel=" + URLEncoder.encode(channel, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Takes the parameters of a JSON object; a value that is itself JSON is kept as its text. */
    private static void load(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, object.optString(key));
            }
            onlineConfig.clear();
            onlineConfig.putAll(values);
        } catch (Exception e) {
            Log.w(TAG, "bad online config: " + e);
        }
    }
}
