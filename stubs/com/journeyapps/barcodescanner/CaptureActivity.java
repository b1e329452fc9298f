package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the CaptureActivity of the modified zxing-android-embedded (not served by any
 * registry): the QR capture screen. A subclass gives its own content through
 * {@link #initializeContent()} and gets the screen's {@link CaptureManager} in
 * {@link #onCaptureManagerReady(CaptureManager)}; a run or test reaches the manager through
 * {@link #getCaptureManager()} to hand it a scanned text.
 */
public class CaptureActivity extends Activity {
    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DecoratedBarcodeView barcodeScannerView = initializeContent();
        capture = new CaptureManager(this, barcodeScannerView);
        onCaptureManagerReady(capture);
    }

    /** Sets the content and returns its scanner view; by default a scanner view alone. */
    protected DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView view = new DecoratedBarcodeView(this);
        setContentView(view);
        return view;
    }

    protected void onCaptureManagerReady(CaptureManager capture) {
    }

    public CaptureManager getCaptureManager() {
        return capture;
    }
}
