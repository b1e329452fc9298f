/*
 * Shows the splash image saved on disk, if any, then fetches the current one on a background
 * thread. The download goes to a temporary file that is renamed into place, so the saved image is
 * replaced only by a complete one. A freshly fetched image is displayed only when nothing was
 * shown from disk; otherwise it is kept for the next start.
 */
package com.lordalia.ysdk.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.utils.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The splash picture: shows the image saved in dirPath by the last start and fetches the current
 * one from the server into dirPath for the next start (shown at once when none was saved yet).
 */
public class SplashLoader {

    private static final String TAG = "SplashLoader";
    private static final String FILE_NAME = "splash.png";
    private static SplashLoader instance;

    private String dirPath;

    /**
     * One shared instance; every call overwrites dirPath, so the directory of the latest caller
     * applies to all holders.
     */
    public static synchronized SplashLoader getInstance(Context context, String dirPath) {
        if (instance == null) {
            instance = new SplashLoader();
        }
        instance.dirPath = dirPath;
        return instance;
    }

    /**
     * Call on the UI thread, since the cached image is set on the view synchronously before the
     * thread starts.
     */
    public void setImage(final ImageView imageView, String appId, String channel) {
        final File file = new File(dirPath, FILE_NAME);
        final boolean shown = show(imageView, file);
        // A null channel is sent as the text null, and appId is appended without encoding.
        final String url = ApiConstant.SPLASH_IMAGE_URL + "?appId=" + appId
                + "&channel=" + URLEncoder.encode(String.valueOf(channel));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When an image is already showing, the newly fetched file is only kept on disk
                // for the next start.
                if (fetch(url, file) && !shown) {
                    // post moves the view update back onto the UI thread.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            show(imageView, file);
                        }
                    });
                }
            }
        }, TAG).start();
    }

    private boolean show(ImageView imageView, File file) {
        Bitmap bitmap = null;
        // Returns false when the file is missing, can't be read or doesn't decode (decodeStream
        // gives null), leaving the view as it was.
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                LOG.i(TAG, "splash image: " + e);
            }
        }
        if (bitmap == null) {
            return false;
        }
        imageView.setImageBitmap(bitmap);
        return true;
    }

    private boolean fetch(String url, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                // Any status other than 200, redirects included, counts as failure and keeps the
                // old file.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LOG.i(TAG, "splash image: http " + conn.getResponseCode());
                    return false;
                }
                file.getParentFile().mkdirs();
                // Writing to splash.png.tmp first means an interrupted download never overwrites
                // the saved image.
                File tmp = new File(file.getPath() + ".tmp");
                InputStream in = conn.getInputStream();
                try {
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // The rename result is the return value, so true means the new file is in place.
                return tmp.renameTo(file);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Timeouts (10 s each for connect and read) and I/O errors land here and report false.
            LOG.i(TAG, "splash image: " + e);
            return false;
        }
    }
}
