/*
 * Queries the update server with the app's package name and version code, then either lets the
 * game continue or offers an update. When the answer asks for an update, a ComfirmDialog is shown.
 * Choosing to go on starts the apk download, and the download result only changes the dialog's
 * status. checkComplete is called only when there is no update, the check gives no answer, or the
 * player cancels.
 */
package com.lordalia.ysdk.core;

import android.content.Context;
import android.content.pm.PackageManager;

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

    /**
     * The dialog of the latest showUpdate, kept so the download callbacks can change its status.
     */
    private ComfirmDialog comfirmDialog;

    public static synchronized CheckUpdate getInstance() {
        if (instance == null) {
            instance = new CheckUpdate();
        }
        return instance;
    }

    public void init(final Context context, final String appId, final CheckUpdateCallback callback) {
        // For example, appId 7 and version code 3 give ?appId=7&channel=<encoded
        // channel>&packageName=<package>&versionCode=3. The version code is 0 when the package
        // can't be found.
        final String url = ApiConstant.CHECK_UPDATE_URL
                + "?appId=" + appId
                + "&channel=" + URLEncoder.encode(ChannelUtils.getXiaoYSDKChannel(context))
                + "&packageName=" + context.getPackageName()
                + "&versionCode=" + getVersionCode(context);
        UpdateDownloader.getJson(url, new UpdateDownloader.JsonListener() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A missing update flag reads as false, so only an explicit true leads to the
                // dialog.
                if (answer == null || !answer.optBoolean("update")) {
                    LOG.i(TAG, "no update");
                    callback.checkComplete();
                } else {
                    // A missing downloadUrl is passed on as an empty string.
                    showUpdate(context, answer.optString("downloadUrl"), callback);
                }
            }
        });
    }

    private void showUpdate(Context context, final String downloadUrl, final CheckUpdateCallback callback) {
        LOG.i(TAG, "update from " + downloadUrl);
        // The apk always goes to files/update/update.apk, so each update download writes to the
        // same path.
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
                                // Neither download outcome calls checkComplete; the dialog stays
                                // up showing its new status.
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
