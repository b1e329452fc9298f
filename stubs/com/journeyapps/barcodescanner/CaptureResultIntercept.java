package com.journeyapps.barcodescanner;

/**
 * Stand-in for the result hook of the modified zxing-android-embedded (not served by any
 * registry): sees each scanned code before the capture screen would return it.
 */
public interface CaptureResultIntercept {

    /** @return true when the code was handled here, so scanning goes on and nothing is returned */
    boolean onInterceptResult(BarcodeResult result);
}
