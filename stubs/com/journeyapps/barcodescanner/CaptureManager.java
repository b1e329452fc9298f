package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the CaptureManager of the modified zxing-android-embedded (not served by any
 * registry): takes what the scanner reads for its capture screen. The camera is a device that is
 * not here, so a run or a test hands it the scanned text through {@link #decoded(String)}. A
 * result intercept sees each code first; a code it does not take is returned to the caller of
 * the capture screen (extra "SCAN_RESULT"), which then closes.
 */
public class CaptureManager {
    private final Activity activity;
    private CaptureResultIntercept resultIntercept;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
    }

    public void setResultIntercept(CaptureResultIntercept intercept) {
        resultIntercept = intercept;
    }

    /** The scanner read a code holding this text. */
    public void decoded(String text) {
        BarcodeResult result = new BarcodeResult(text);
        if (resultIntercept != null && resultIntercept.onInterceptResult(result)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", result.getText());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
