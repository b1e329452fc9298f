/*
 * Runs plugin start-up in three steps. main asks the version server, downloadPlugin fetches
 * plugin.apk when needed, and launch calls the static launch method of the Launcher class found
 * through the activity's class loader. A successful launch sets pluginInterface, which SdkHelper's
 * forwarders use, and keeps the LaunchParameter so key and touch events reach the interceptors the
 * plugin set on it. releaseSDK drops that parameter, after which dispatching returns false. The
 * event Observable is created once and handed to the plugin inside the others array.
 */
package com.lordalia.ysdk.core;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lordalia.analysis.Analysis;
import com.lordalia.ysdk.bridge.EventInterceptor;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.PluginInterface;
import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.window.DownloadPluginDialog;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Observable;

/**
 * Brings up the plugin in the game: checks the plugin version with the server, downloads the
 * plugin resources when they are missing or old (DownloadPluginDialog shows the progress), loads
 * the plugin's Launcher by name and launches it. Owns the event Observable the host posts its
 * requests on, and hands key and touch events to the interceptors the plugin installed.
 */
public class SDKCore {

    private static final String TAG = "SDKCore";
    private static final String LAUNCHER_CLASS = "com.lordalia.stvgamesdk.plugin.Launcher";
    /**
     * Preferences that hold the version number of the plugin file last downloaded.
     */
    private static final String PREFS = "ysdk_plugin";
    private static final String KEY_VERSION = "version";

    public interface LaunchListener {
        void onComplete();

        void onFail();
    }

    /** Calls setChanged before each notify, so every posted event reaches the observers. */
    private static class EventObservable extends Observable {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    }

    /**
     * Null until a launch succeeds, and null again after a failed one.
     */
    public static PluginInterface pluginInterface;

    private static final Observable eventObservable = new EventObservable();
    /**
     * Set only while a launched plugin is active; the dispatch methods read the interceptors
     * through it.
     */
    private static LaunchParameter launchParameter;

    public static Observable getEventObservable() {
        return eventObservable;
    }

    public static void main(final LaunchParameter parameter, final LaunchListener listener) {
        final Activity activity = parameter.getActivity();
        final File pluginFile = new File(activity.getFilesDir(), "plugin/plugin.apk");
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Without the plugin file the stored version is ignored and 0 is sent, which forces a new
        // download.
        final int localVersion = pluginFile.exists() ? prefs.getInt(KEY_VERSION, 0) : 0;
        final String url = ApiConstant.PLUGIN_VERSION_URL
                + "?appId=" + parameter.getAppId()
                + "&channel=" + URLEncoder.encode(ChannelUtils.getXiaoYSDKChannel(activity))
                + "&version=" + localVersion;
        UpdateDownloader.getJson(url, new UpdateDownloader.JsonListener() {
            @Override
            public void onAnswer(JSONObject version) {
                // For example, local 3 with server 4 downloads, server 3 launches the existing
                // file, and a null answer also launches it when the file exists. With local 0, any
                // non-null answer downloads, even one without a version.
                if (version != null && (localVersion == 0 || version.optInt("version") > localVersion)) {
                    downloadPlugin(parameter, version.optString("downloadUrl"),
                            version.optInt("version"), pluginFile, prefs, listener);
                } else if (pluginFile.exists()) {
                    launch(parameter, listener);
                } else {
                    listener.onFail();
                }
            }
        });
    }

    private static void downloadPlugin(final LaunchParameter parameter, String downloadUrl, final int version,
                                       File pluginFile, final SharedPreferences prefs,
                                       final LaunchListener listener) {
        LOG.i(TAG, "download plugin " + version + " from " + downloadUrl);
        // The dialog is created before the download is requested and shown right after, so it
        // appears while the download runs.
        final DownloadPluginDialog dialog = new DownloadPluginDialog(parameter.getActivity());
        UpdateDownloader.getInstance().download(downloadUrl, pluginFile, new UpdateDownloader.DownloadListener() {
            @Override
            public void onComplete(File file) {
                // The version is stored only after a complete download, so the stored number never
                // names a plugin that wasn't fully downloaded.
                prefs.edit().putInt(KEY_VERSION, version).apply();
                launch(parameter, listener);
            }

            @Override
            public void onFail(String message) {
                // On failure the dialog is closed before the listener is told.
                dialog.dismiss();
                listener.onFail();
            }
        });
        dialog.show();
    }

    private static void launch(LaunchParameter parameter, LaunchListener listener) {
        Activity activity = parameter.getActivity();
        // The Launcher is looked up through the activity's own class loader, and the same loader
        // is passed to the plugin.
        ClassLoader classLoader = activity.getClassLoader();
        parameter.setChannel(ChannelUtils.getXiaoYSDKChannel(activity));
        parameter.setTvOrPhone(isTv(activity));
        parameter.setClassLoader(classLoader);
        // The plugin receives the Observable first and the caller's SDKInterface second, so the
        // caller must set the SDKInterface before main.
        parameter.setOthers(new Object[]{eventObservable, parameter.getSdkInterface()});
        try {
            Class<?> launcher = classLoader.loadClass(LAUNCHER_CLASS);
            Method launch = launcher.getMethod("launch", LaunchParameter.class);
            // launch must be a public static method taking a LaunchParameter. A missing class or
            // method, an exception inside it, a result that isn't a PluginInterface, or a null
            // result all end in onFail.
            pluginInterface = (PluginInterface) launch.invoke(null, parameter);
        } catch (Exception e) {
            LOG.i(TAG, "launch plugin failed: " + e);
            pluginInterface = null;
        }
        LOG.i(TAG, "plugin launched: " + (pluginInterface != null));
        // Kept only on success, so the interceptors of a failed launch are never consulted.
        launchParameter = pluginInterface != null ? parameter : null;
        if (pluginInterface != null) {
            // The plugin's analytics and online config, from the launched parameters.
            Analysis.setAppID(String.valueOf(parameter.getAppId()));
            Analysis.setChannel(parameter.getChannel());
            Analysis.setExceptionAnalysis(false);
            Analysis.init(activity);
            Analysis.setDebug(true);
            listener.onComplete();
        } else {
            listener.onFail();
        }
    }

    private static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Releases the launched plugin (its static Launcher.releaseSDK) and drops its interceptors.
     * pluginInterface stays set, so the activity's last lifecycle call (onDestroy, which the
     * channel makes right after this) still reaches the plugin.
     */
    public static void releaseSDK() {
        // A call before any launch, or a second call, returns here.
        if (launchParameter == null) {
            return;
        }
        // Cleared before the release call, so key and touch dispatching stops even when the
        // release throws.
        launchParameter = null;
        try {
            // Invoking with a null receiver means releaseSDK is looked up as a static no-argument
            // method on the class of the plugin's entry object.
            pluginInterface.getClass().getMethod("releaseSDK").invoke(null);
        } catch (Exception e) {
            LOG.i(TAG, "release plugin failed: " + e);
        }
    }

    public static boolean dispatchKeyEvent(KeyEvent event) {
        EventInterceptor<KeyEvent> interceptor =
                launchParameter == null ? null : launchParameter.getKeyEventInterceptor();
        // True only when a launched plugin has an interceptor and that interceptor consumed the
        // event; otherwise false.
        return interceptor != null && interceptor.intercept(event);
    }

    public static boolean dispatchTouchEvent(MotionEvent event) {
        EventInterceptor<MotionEvent> interceptor =
                launchParameter == null ? null : launchParameter.getTouchEventInterceptor();
        return interceptor != null && interceptor.intercept(event);
    }
}
