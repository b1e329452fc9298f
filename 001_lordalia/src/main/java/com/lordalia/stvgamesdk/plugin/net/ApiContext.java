/*
 * Builds and keeps one set of HTTP request headers for the SDK's network code. The set holds a
 * fixed User-Agent entry and a HEAD entry that packs device, screen, network, app version, channel
 * and app id fields into a brace-wrapped key=value& string. The first getInstance call keeps its
 * Context and runs initHeaders. initHeaders gathers device and package data, reads the channel
 * from manifest meta-data through getStvChannel, and escapes the result with filterHeadChar.
 * Screen size and density are read lazily through initScreenPixels, and makeHeadValue pulls width
 * and height through those getters.
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的上下文信息
 */
public class ApiContext {

    private static ApiContext sInstance;
    private static Object lock = new Object();
    private final Context mContext;
    private String versionName;
    private String versionCode;

    /**
     * -1 means the value has not been read yet; any of the three screen getters triggers
     * initScreenPixels, which fills all three at once.
     */
    private int sScreenHeight = -1;
    private int sScreenWidth = -1;
    private float sDensity = -1.f;
    /**
     * Default channel, kept when the manifest gives no usable STV_CHANNEL value.
     */
    private String channel = "guan";
    private String sImei;
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private static final String auth_no = "YOUR_AUTH_NO";

    private ApiContext(Context context) {
        mContext = context;
        initHeaders(context);
    }

    /**
     * Joins the fields in a fixed order as key=value pairs split by & inside braces. The imei goes
     * through Encrypt.encryptToMD5 rather than being sent as read. sw and sh come from the lazy
     * screen getters, so building the header also fills the screen fields; channel and appId are
     * taken from Launcher's static fields.
     */
    private String makeHeadValue(String imei, String md, String pf, String ver, String verint, String nettype,
                                 String netextra, String channel) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("auth_no=").append(auth_no).append("&");
        sb.append("imei=").append(Encrypt.encryptToMD5(imei)).append("&");
        sb.append("sw=").append(getScreenWidth()).append("&");
        sb.append("sh=").append(getScreenHeight()).append("&");
        sb.append("md=").append(md).append("&");
        sb.append("manufacturer=").append(Build.MANUFACTURER).append("&");
        sb.append("os=").append("android").append("&");
        sb.append("platform=").append(pf).append("&");
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append("&");
        sb.append("netType=").append(nettype).append("&");
        sb.append("netExtra=").append(netextra).append("&");
        sb.append("ver=").append(ver).append("&");
        sb.append("verInt=").append(verint).append("&");
        sb.append("channel=").append(Launcher.mChannel).append("&");
        sb.append("appId=").append(Launcher.mAppId).append("&");
        sb.append("deviceType=").append(DensityUtil.isPhone(null) ? 0 : 1);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Double-checked creation under lock: only the first caller's Context is kept, and later calls
     * return the same instance whatever Context they pass.
     */
    public static ApiContext getInstance(Context c) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new ApiContext(c);
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("NewApi")
    private void initHeaders(Context context) {
        DeviceState phoneState = DeviceState.get(context);
        String imei = phoneState.getPhoneId();
        // Spaces become underscores so the model stays one token, e.g. "Model X 2" becomes
        // "Model_X_2".
        String md = DeviceState.getPhoneModel().replaceAll(" ", "_");
        String pf = "android";
        // Index 0 is sent as netType and index 1 as netExtra below.
        String[] netWorkParameter = NetworkUtils.getNetworkDetailState(context);
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = String.valueOf(pi.versionCode);
            channel = "guan";
            // A missing or unreadable channel entry is only logged, so the header is still built
            // with the default channel.
            try {
                getStvChannel(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Failing to read this app's own package info aborts construction, but the finally
            // block below runs first with the version fields still null.
            throw new RuntimeException("Can't find our own package", e);
        } finally {
            // Runs on success and failure alike, so mHeaders is filled before any exception leaves
            // the constructor.
            mHeaders.put("User-Agent", "User-Agent");
            String head = makeHeadValue(imei, md, pf, versionName, String.valueOf(versionCode), netWorkParameter[0],
                    netWorkParameter[1], channel);
            // The whole string is escaped so the header value holds only printable ASCII.
            mHeaders.put("HEAD", filterHeadChar(head));
        }
    }

    /**
     * Stores dimensions in portrait terms: in landscape the axes are swapped, so a 1920x1080
     * landscape display gives sScreenWidth 1080 and sScreenHeight 1920, the same as when held
     * upright.
     */
    private void initScreenPixels() {
        final Resources r = mContext.getResources();
        final DisplayMetrics dm = r.getDisplayMetrics();
        sDensity = dm.density;
        final Configuration conf = r.getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sScreenHeight = dm.heightPixels;
            sScreenWidth = dm.widthPixels;
        } else {
            sScreenWidth = dm.heightPixels;
            sScreenHeight = dm.widthPixels;
        }
    }

    /**
     * A string STV_CHANNEL value is used as is. When getString yields empty, as it does for a
     * value stored as a number, the int is tried: a value of 1002 becomes "1002", and a missing
     * int (-1) falls back to "guan". With no meta-data the Bundle is null, and the exception is
     * caught in initHeaders.
     */
    private void getStvChannel(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        PackageItemInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (appInfo.metaData.containsKey("STV_CHANNEL")) {
            channel = appInfo.metaData.getString("STV_CHANNEL", "");
            if (channel.equals("")) {
                channel = String.valueOf(appInfo.metaData.getInt("STV_CHANNEL", -1));
                if (channel.equals("-1")) {
                    channel = "guan";
                }
            }
        }
    }

    public String filterHeadChar(String str) {
        StringBuffer sb = new StringBuffer();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    /**
     * The first read measures the screen once; later reads return the cached numbers, even after
     * rotation.
     */
    public int getScreenWidth() {
        if (sScreenWidth == -1)
            initScreenPixels();
        return sScreenWidth;
    }

    public int getScreenHeight() {
        if (sScreenHeight == -1)
            initScreenPixels();
        return sScreenHeight;
    }

    public float getScreenDensity() {
        if (sDensity == -1.f) {
            initScreenPixels();
        }
        return sDensity;
    }

    public String getChannel() {
        return channel;
    }

    public String getImei() {
        return sImei;
    }

    /**
     * Rebuilds only when the map is empty; otherwise the network and screen values in HEAD are the
     * ones captured when it was first built. Callers get the live map, not a copy.
     */
    public Map<String, String> getHeaders() {
        if (mHeaders.size() == 0) {
            initHeaders(mContext);
        }
        return mHeaders;
    }
}
