package com.journeyapps.barcodescanner;

/**
 * Stand-in for zxing-android-embedded's Size (the scanner library used here is a modified copy
 * that no registry serves): a width and a height in pixels.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
