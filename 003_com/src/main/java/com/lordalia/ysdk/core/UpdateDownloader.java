/*
 * Downloads a file over HTTP on a worker thread and reports how it ended to a listener on the main
 * looper, while a shared, volatile UpdateState holds byte counts that other code can read as
 * progress. download creates a new state, publishes it in updateState, and passes that same object
 * to fetch. fetch stops with "cancelled" once updateState no longer points at that object, so
 * starting a second download ends the first after its next read. fetch writes into a ".tmp"
 * sibling and renames it onto the target only after the whole body has arrived. getJson and
 * getString make the same kind of request for small JSON answers, which arrive whole or as null.
 */
package com.lordalia.ysdk.core;

import android.os.Handler;
import android.os.Looper;

import com.lordalia.ysdk.utils.LOG;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the plugin resources into a file on a background thread and keeps the progress in
 * its UpdateState, which DownloadPluginDialog polls.
 */
public class UpdateDownloader {

    /**
     * Milliseconds, set separately for connecting and for each read, so a transfer that stalls
     * fails with an IOException instead of blocking the worker thread indefinitely.
     */
    private static final String TAG = "UpdateDownloader";
    private static final int TIMEOUT = 15000;
    private static UpdateDownloader instance;

    /** Download progress in bytes. */
    public static class UpdateState {
        public long fileLength;
        public long currentLength;

        /**
         * Rounds down, and multiplies in long so large files cannot overflow: 512 of 2048 bytes
         * gives 51200 / 2048 = 25. An unknown or zero length returns 0 instead of dividing by it.
         */
        public int buildProgressInt() {
            if (fileLength <= 0) {
                return 0;
            }
            return (int) (currentLength * 100 / fileLength);
        }
    }

    /** Told on the main thread how a download ended. */
    public interface DownloadListener {
        void onComplete(File file);

        void onFail(String message);
    }

    /**
     * Volatile because the caller's thread replaces it while worker threads compare against it in
     * their read loops. Which download may continue depends on which object this field holds, not
     * on its contents.
     */
    protected volatile UpdateState updateState = new UpdateState();

    public static synchronized UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    public UpdateState getUpdateState() {
        return updateState;
    }

    /**
     * Fetches url into file (through a ".tmp" file, so a broken download leaves no file behind).
     * A new download replaces the state; once the state is replaced or cleared, the old download
     * stops.
     */
    public void download(final String url, final File file, final DownloadListener listener) {
        // Publishing the new state before the thread starts is what makes any older download fail
        // its identity check.
        final UpdateState state = new UpdateState();
        updateState = state;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    error = fetch(url, file, state);
                } catch (IOException e) {
                    error = String.valueOf(e);
                }
                LOG.i(TAG, url + " -> " + (error == null ? file.getPath() : error));
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            listener.onComplete(file);
                        } else {
                            listener.onFail(message);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Returns null on success, or a short reason such as "http 404", "cancelled" or "cannot write
     * ...". The outer finally disconnects on every path.
     */
    private String fetch(String url, File file, UpdateState state) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "http " + code;
            }
            state.fileLength = conn.getContentLength();
            File tmp = new File(file.getPath() + ".tmp");
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after each read and before the write, so a replaced download writes
                    // nothing more. Both streams still close through the finally below.
                    if (state != updateState) {
                        return "cancelled";
                    }
                    out.write(buffer, 0, n);
                    state.currentLength += n;
                }
            } finally {
                out.close();
                in.close();
            }
            // With no Content-Length header the total is known only now. Setting it to the
            // received count lets buildProgressInt reach 100.
            if (state.fileLength <= 0) {
                state.fileLength = state.currentLength;
            }
            // Deleting the old target first means the rename does not rely on the platform
            // replacing an existing file. If the rename then fails, the old file is already gone
            // and the ".tmp" file remains.
            file.delete();
            if (!tmp.renameTo(file)) {
                return "cannot write " + file;
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }

    /** Told on the main thread what a JSON request answered. */
    interface JsonListener {
        /** @param answer the answer, or null when the request or its parsing failed */
        void onAnswer(JSONObject answer);
    }

    /**
     * Reads a JSON answer (the update and version checks) on a background thread.
     */
    static void getJson(final String url, final JsonListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = new JSONObject(getString(url));
                } catch (Exception e) {
                    LOG.i(TAG, url + " failed: " + e);
                }
                final JSONObject result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAnswer(result);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Reads a text answer; throws on a refused request.
     */
    private static String getString(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is held in memory and then decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
