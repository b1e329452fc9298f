package com.lordalia.paylib.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Scales the pay views' sizes, laid out for a 1920x1080 screen, to the real screen.
 */
public class DisplayHelper {
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    public static int displayWidth = (int) DESIGN_WIDTH;
    private static int displayHeight = (int) DESIGN_HEIGHT;
    private static float scaledDensity = 1f;

    public static void initDisplayParams(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** A width in design pixels as real pixels. */
    public static int int4scalX(int x) {
        return Math.round(x * displayWidth / DESIGN_WIDTH);
    }

    /** A height in design pixels as real pixels. */
    public static int int4scalY(int y) {
        return Math.round(y * displayHeight / DESIGN_HEIGHT);
    }

    /** A text size in design pixels as sp, for TextView.setTextSize. */
    public static int getTextScaleSize(int size) {
        return Math.round(int4scalX(size) / scaledDensity);
    }

    /** The given percent of the screen width, in pixels. */
    public static int getWidthPercent(int percent) {
        return displayWidth * percent / 100;
    }
}
