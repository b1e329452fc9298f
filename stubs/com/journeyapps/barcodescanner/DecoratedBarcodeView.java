package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for zxing-android-embedded's DecoratedBarcodeView (modified library, not served by any
 * registry): the scanner view of the capture screen, holding the camera preview
 * ({@link BarcodeView}). Layouts can declare it by this class name.
 */
public class DecoratedBarcodeView extends FrameLayout {
    private final BarcodeView barcodeView;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new BarcodeView(context);
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }
}
