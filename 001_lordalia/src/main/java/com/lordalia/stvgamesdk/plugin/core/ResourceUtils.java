package com.lordalia.stvgamesdk.plugin.core;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Makes the plugin's resources (package id 0x36) resolvable in the host activity: the plugin
 * resource apk that the host SDK downloaded to files/plugin/plugin.apk is added to the activity's
 * AssetManager. Where the plugin is the app itself its resources are already there, and nothing
 * is done.
 */
public class ResourceUtils {

    private static final String TAG = "ResourceUtils";
    public static final String PLUGIN_APK = "plugin/plugin.apk";
    private static ResourceUtils instance;

    public static synchronized ResourceUtils getInstance() {
        if (instance == null) {
            instance = new ResourceUtils();
        }
        return instance;
    }

    public void injectResource(Activity activity, ClassLoader classLoader) {
        if (hasPluginResources(activity)) {
            LOG.i(TAG, "plugin resources already present");
            return;
        }
        File apk = new File(activity.getFilesDir(), PLUGIN_APK);
        try {
            AssetManager assets = activity.getAssets();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            Object cookie = addAssetPath.invoke(assets, apk.getAbsolutePath());
            LOG.i(TAG, "addAssetPath " + apk + " cookie:" + cookie);
        } catch (Exception e) {
            LOG.e(TAG, "inject " + apk + " failed:" + e.getMessage());
        }
    }

    private boolean hasPluginResources(Activity activity) {
        try {
            activity.getResources().getResourceName(R.layout.activity_main1);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
