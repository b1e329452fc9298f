package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers: copying a stream to a file and keeping serialised objects in the app's files
 * directory.
 */
public class FileUtil {

    /**
     * The file of the local accounts (account name to "md5pwd_appName").
     */
    public static final String ACCOUNT_FILE_NAME = "stv_account_info";

    /**
     * Writes the stream to the file at path, creating its folder, and closes the stream.
     * Returns false if anything fails.
     */
    public static boolean inputStream2File(InputStream inputStream, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            LOG.e("FileUtil", "inputStream2File error:" + e.getMessage());
            return false;
        } finally {
            close(out);
            close(inputStream);
        }
    }

    /**
     * Serialises the object into the app's private file fileName.
     */
    public static void saveObjectToFile(Context context, Object object, String fileName) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            LOG.e("FileUtil", "saveObjectToFile error:" + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * The object saved under fileName, or null if there is none or it can't be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectFromFile(Context context, String fileName) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(fileName));
            return (T) in.readObject();
        } catch (Exception e) {
            LOG.i("FileUtil", "getObjectFromFile " + fileName + ":" + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
