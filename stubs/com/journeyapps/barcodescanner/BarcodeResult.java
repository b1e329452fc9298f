package com.journeyapps.barcodescanner;

/**
 * Stand-in for zxing-android-embedded's BarcodeResult (modified library, not served by any
 * registry): one code that the scanner read.
 */
public class BarcodeResult {
    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    /** The text the code holds. */
    public String getText() {
        return text;
    }
}
