/*
 * Builds and caches HTTP headers for the SDK's API calls as a process-wide singleton. Construction
 * gathers the device id, phone model, network state, package version and channel. It packs these
 * with screen size, OS, SDK and Launcher values into one brace-wrapped, &-separated string stored
 * under "HEAD", with non-printable characters escaped. Screen metrics are read lazily on first use
 * and cached. The channel is "guan" unless STV_CHANNEL manifest meta-data overrides it. The
 * Context given to the first getInstance call is kept for the singleton's lifetime, and contexts
 * passed later are ignored.
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
 * headers generator
 */
public class ApiContext {

    /**
     * Sent verbatim as the auth_no field of the HEAD value.
     */
    private static final String auth_no = "YOUR_AUTH_NO";

    /**
     * Filled by initHeaders. getHeaders hands out this same mutable map and rebuilds it only if it
     * is empty.
     */
    private final Map<String, String> mHeaders = new HashMap<>();
    // For singleton
    private static volatile ApiContext sInstance;
    private  static Object lock = new Object();
    private final Context mContext;
    /**
     * -1 means "not read yet"; the getters call initScreenPixels, which fills width, height and
     * density together.
     */
    private int sScreenHeight = -1;
    private int sScreenWidth = -1;
    private float sDensity = -1;
    private String channel = "guan";

    /**
     * Raw device id from DeviceState; the header carries only its MD5 digest.
     */
    private String sImei;

    // plugin ver imformation
    private String versionName;
    private String versionCode;



    // make up head information
    private String makeHeadValue(String imei, String md, String pf, String ver,
                                 String verint, String nettype, String netextra, String channel) {
        // Output shape: "{auth_no=...&imei=<md5>&sw=1080&sh=1920&...&deviceType=1}". deviceType is
        // 0 on a phone and 1 otherwise. Calling getScreenWidth here triggers the lazy screen read.
        StringBuilder builder = new StringBuilder();

        builder.append("{");
        builder.append("auth_no=").append(auth_no).append("&");
        builder.append("imei=").append(Encrypt.encryptToMD5(imei)).append("&");
        builder.append("sw=").append(getScreenWidth()).append("&");
        builder.append("sh=").append(getScreenHeight()).append("&");
        builder.append("md=").append(md).append("&");
        builder.append("manufacturer=").append(Build.MANUFACTURER).append("&");
        builder.append("os=").append("android").append("&");
        builder.append("osVersion=").append(getSystemVersion()).append("&");
        builder.append("platform=").append(pf).append("&");
        builder.append("sdk=").append(Build.VERSION.SDK_INT).append("&");
        builder.append("netType=").append(nettype).append("&");
        builder.append("netExtra=").append(netextra).append("&");
        builder.append("ver=").append(ver).append("&");
        builder.append("verInt=").append(verint).append("&");
        builder.append("channel=").append(Launcher.mChannel).append("&");
        builder.append("appId=").append(Launcher.mAppId).append("&");
        builder.append("sdkVer=").append(Launcher.getVersion()).append("&");
        builder.append("sdkVerInt=").append(Launcher.getVersionInt()).append("&");
        builder.append("sdkId=").append(getPluginAppId(mContext, Launcher.mAppId)).append("&");
        builder.append("deviceType=").append(DensityUtil.isPhone(null) ? "0" : "1");
        builder.append("}");
        return builder.toString();

    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static ApiContext getInstance(Context context) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new ApiContext(context);
                }
            }
        }
        return sInstance;
    }

    private ApiContext(Context context) {
        mContext = context;
        // Headers are built eagerly, so the first getInstance call pays for the package, network
        // and device lookups.
        initHeaders(mContext);

    }

    // get system version
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }
    @SuppressLint("NewApi")
    private void initHeaders(Context context) {
        DeviceState deviceState = DeviceState.get(context);
        final String imei = deviceState.getPhoneId();
        sImei = imei;
        // Spaces become underscores, e.g. "Box 4 Pro" becomes "Box_4_Pro", so the model contains
        // no spaces.
        final String md = DeviceState.getPhoneModel().replaceAll(" ", "_");
        String pf = "android";
        // The first two entries are used as netType and netExtra.
        String[] netwkinfo = NetworkUtils.getNetworkDetailState(context);

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = String.valueOf(pi.versionCode);
            // Reset to "guan" before the manifest lookup. If the lookup throws, the failure is
            // only printed and the channel keeps whatever value it held.
            channel = "guan";
            try {
                getStvChannel(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // The finally block runs before this exception propagates, so "HEAD" is still stored,
            // with null version fields.
            throw new RuntimeException("Can't find our own package",
                    e);
        }finally{
            mHeaders.put("User-Agent", "User-Agent");
            String value = makeHeadValue(imei, md, pf, versionName,
                    String.valueOf(versionCode), netwkinfo[0], netwkinfo[1],channel);
            mHeaders.put("HEAD", filterHeadChar(value));
        }
    }

    private void initScreenPixels() {
        final Resources res = mContext.getResources();
        final DisplayMetrics displayMetrics = res.getDisplayMetrics();

        sDensity = displayMetrics.density;
        // get screen size
        final Configuration config = res.getConfiguration();
        // Portrait metrics are used as-is; otherwise they are swapped. For example, a landscape
        // 1920x1080 display yields width 1080 and height 1920.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sScreenHeight = displayMetrics.heightPixels;
            sScreenWidth = displayMetrics.widthPixels;
        } else {
            sScreenWidth = displayMetrics.heightPixels;
            sScreenHeight = displayMetrics.widthPixels;
        }

    }

    // get stvchannel from manifest
    private void getStvChannel(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        appInfo = pm.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        // Read as a string first; a non-string value gives "", so it is then read as an int. A
        // missing int gives -1, which falls back to "guan". For example, an integer 305 becomes
        // "305".
        if (appInfo.metaData.containsKey("STV_CHANNEL")) {
            channel = appInfo.metaData.getString("STV_CHANNEL","");
            if(channel.equals("")){
                channel = String.valueOf(appInfo.metaData.getInt("STV_CHANNEL",-1));
                if(channel.equals("-1")){
                    channel = "guan";
                }
            }

        }
    }

    // filter headvalue
    public String filterHeadChar(String head) {
        StringBuffer sb = new StringBuffer();
        final int strlen = head.length();

        for (int i = 0; i < strlen; i++) {
            char ch = head.charAt(i);
            if ((ch > 0x1F) && (ch < 0x7F)) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }

        return sb.toString();
    }

    public int getScreenWidth() {
        if (sScreenWidth == -1) {
            initScreenPixels();
        }

        return sScreenWidth;
    }

    public int getScreenHeight() {
        if (sScreenHeight == -1) {
            initScreenPixels();
        }

        return sScreenHeight;
    }

    public float getScreenDensity() {
        if (sDensity == -1) {
            initScreenPixels();
        }
        return sDensity;
    }

    /**
     * Get channel. "guan" if channel not specified in AndroidManifest.xml
     */
    public String getChannel() {
        return channel;
    }

    public String getImei() {
        return sImei;
    }

    public Map<String, String> getHeaders() {
        // Rebuilds only when the map is empty; an existing map is returned even if device or
        // network state has since changed.
        if (mHeaders.size() == 0) {
            initHeaders(mContext);
        }
        return mHeaders;
    }

    /**
     * App ids 1006–1009 map to "6"–"9" and id 1 maps to "1". Any other id uses the manifest int
     * com.lordalia.ysdk.XY_PLUGIN_ID, so app 1021 without that entry yields "0".
     */
    public static String getPluginAppId(Context ctx, int appId){
        String appIdString = "1";
        if(appId==1006){
            appIdString = "6";
        }else if(appId==1007){
            appIdString = "7";
        }else if(appId==1008){
            appIdString = "8";
        }else if(appId==1009){
            appIdString = "9";
        }else if (appId == 1) {
            //XY
            appIdString = "1";
        } else {
            appIdString = String.valueOf(getMetaIntValue(ctx, "com.lordalia.ysdk.XY_PLUGIN_ID"));
        }
        return appIdString;
    }

    /**
     * Returns 0 when the package is not found, the meta-data bundle is absent, or the key is
     * missing or not an int.
     */
    public static int getMetaIntValue(Context ctx, String key) {
        int value = 0;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
