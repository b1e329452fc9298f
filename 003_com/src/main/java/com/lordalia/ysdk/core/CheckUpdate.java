package com.lordalia.ysdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.window.ComfirmDialog;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;

/**
 * Asks the update server whether a newer game apk exists. If so, ComfirmDialog downloads it
 * (CheckUpdateDownloader) and installs it; otherwise, when the check fails or the player
 * cancels the update, the game goes on through checkComplete.
 */
public class CheckUpdate {

    private static final String TAG = "CheckUpdate";
    private static CheckUpdate instance;

    public interface CheckUpdateCallback {
        void checkComplete();
    }

    private ComfirmDialog comfirmDialog;

    public static synchronized CheckUpdate getInstance() {
        if (instance == null) {
            instance = new CheckUpdate();
        }
        return instance;
    }

    public void init(final Context context, final String appId, final CheckUpdateCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String url = ApiConstant.CHECK_UPDATE_URL
                + "?appId=" + appId
                + "&channel=" + URLEncoder.encode(ChannelUtils.getXiaoYSDKChannel(context))
                + "&packageName=" + context.getPackageName()
                + "&versionCode=" + getVersionCode(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject update = null;
                try {
                    JSONObject answer = new JSONObject(UpdateDownloader.getString(url));
                    if (answer.optBoolean("update")) {
                        update = answer;
                    }
                } catch (Exception e) {
                    LOG.i(TAG, "check update failed: " + e);
                }
                final JSONObject result = update;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            LOG.i(TAG, "no update");
                            callback.checkComplete();
                        } else {
                            showUpdate(context, result.optString("downloadUrl"), callback);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private void showUpdate(Context context, final String downloadUrl, final CheckUpdateCallback callback) {
        LOG.i(TAG, "update from " + downloadUrl);
        final File apkFile = new File(context.getFilesDir(), "update/update.apk");
        comfirmDialog = new ComfirmDialog(context, new ComfirmDialog.ComfirmCallback() {
            @Override
            public void cancle() {
                callback.checkComplete();
            }

            @Override
            public void goOn() {
                CheckUpdateDownloader.getInstance().download(downloadUrl, apkFile,
                        new UpdateDownloader.DownloadListener() {
                            @Override
                            public void onComplete(File file) {
                                comfirmDialog.setCompleteFile(file);
                                comfirmDialog.setStatus(ComfirmDialog.DOWNLOAD_COMPLETE);
                            }

                            @Override
                            public void onFail(String message) {
                                comfirmDialog.setStatus(ComfirmDialog.NET_ERROR);
                            }
                        });
            }

            @Override
            public void setting(int setting) {
            }
        });
        comfirmDialog.show();
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
