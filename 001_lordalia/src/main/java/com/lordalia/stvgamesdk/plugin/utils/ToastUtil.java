package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The instance form keeps one Toast, so a new text replaces the one on screen.
 */
public class ToastUtil {

    private static ToastUtil instance;

    private Context context;
    private Toast toast;

    private ToastUtil(Context context) {
        this.context = context;
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Context given last is used for the next toast.
     */
    public static synchronized ToastUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtil(context);
        } else if (instance.context != context) {
            instance.context = context;
            instance.toast = null;
        }
        return instance;
    }

    public void makeText(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
