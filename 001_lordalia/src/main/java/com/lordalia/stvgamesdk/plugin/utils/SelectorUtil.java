package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded backgrounds and button selectors built in code, in the user center's colours: dark
 * green when pressed, green when focused.
 */
public class SelectorUtil {

    private static final int PRESSED = Color.parseColor("#497a22");
    private static final int FOCUSED = Color.parseColor("#6fb538");
    private static final int TRANSPARENT = Color.parseColor("#00000000");

    /**
     * A rounded rectangle: corner radius and stroke width in pixels.
     */
    public static GradientDrawable getDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Dialog buttons: grey with a light border when idle.
     */
    public static Drawable getToastSelector(Context context) {
        int radius = getRadius(context);
        return getSelector(radius, getDrawable(radius, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
    }

    /**
     * Text buttons: transparent when idle.
     */
    public static Drawable getBtnSelectorNOBorder(Context context) {
        int radius = getRadius(context);
        return getSelector(radius, getDrawable(radius, TRANSPARENT, 0, TRANSPARENT));
    }

    /**
     * The coupon mall's "free" button: green border when idle.
     */
    public static Drawable getCouponFreePaySelector(Context context) {
        int radius = getRadius(context);
        return getSelector(radius, getDrawable(radius, TRANSPARENT, 1, FOCUSED));
    }

    /**
     * The coupon mall's price button: yellow border when idle.
     */
    public static Drawable getCouponPaySelector(Context context) {
        int radius = getRadius(context);
        return getSelector(radius, getDrawable(radius, TRANSPARENT, 1, Color.parseColor("#e8ce22")));
    }

    /**
     * Pressed before focused, the idle drawable last as the default.
     */
    private static StateListDrawable getSelector(int radius, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, getDrawable(radius, PRESSED, 0, TRANSPARENT));
        selector.addState(new int[]{android.R.attr.state_focused}, getDrawable(radius, FOCUSED, 0, TRANSPARENT));
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /**
     * 1% of the screen width, as the user center windows use.
     */
    private static int getRadius(Context context) {
        return (int) (DisplayHelper.getRealScreenSize(context)[0] * 0.010f);
    }
}
