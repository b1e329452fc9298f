package com.lordalia.stvgamesdk.plugin.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen sizes and the device mode (TV operation or phone operation) of the plugin.
 */
public class DensityUtil {

    /**
     * Despite its name this field holds the TV flag: it keeps what {@link #setIsPhone(boolean)}
     * is given, and every caller gives it "operated as a TV" (the host's isTvOrPhone, the TV
     * operation message). {@link #isPhone(Context)} answers the opposite.
     */
    public static boolean isPhone;

    /**
     * The width dialogs take, set by the Launcher from {@link #getScreenLargeSize}.
     */
    public static int screenWidth;

    /**
     * @param isTv true when the game is operated as a TV (remote control), false on a phone.
     */
    public static void setIsPhone(boolean isTv) {
        isPhone = isTv;
    }

    /**
     * True when the game is operated as a phone. It follows the flag set through
     * {@link #setIsPhone(boolean)}, so the Context is not used and may be null.
     */
    public static boolean isPhone(Context context) {
        return !isPhone;
    }

    /**
     * True when the system runs in television UI mode.
     */
    public static boolean isTvOption(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * The full screen width in pixels, system bars included.
     */
    public static int getScreenLargeSize(Context context) {
        return DisplayHelper.getRealScreenSize(context)[0];
    }

    /**
     * The full screen height in pixels, system bars included.
     */
    public static int getScreenHeight(Context context) {
        return DisplayHelper.getRealScreenSize(context)[1];
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
