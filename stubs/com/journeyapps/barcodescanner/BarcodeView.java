package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for zxing-android-embedded's BarcodeView (modified library, not served by any
 * registry), the camera preview. There is no camera here: the view shows the dimmed preview area
 * with the framing square that a code is to be held in.
 */
public class BarcodeView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Size framingRectSize;

    public BarcodeView(Context context) {
        super(context);
        maskPaint.setColor(0x60000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    /** Size of the framing square, centred in the view; by default 5/8 of the smaller side. */
    public void setFramingRectSize(Size size) {
        framingRectSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int frameW = framingRectSize != null ? Math.min(framingRectSize.width, w) : Math.min(w, h) * 5 / 8;
        int frameH = framingRectSize != null ? Math.min(framingRectSize.height, h) : Math.min(w, h) * 5 / 8;
        int left = (w - frameW) / 2;
        int top = (h - frameH) / 2;
        canvas.drawRect(0, 0, w, top, maskPaint);
        canvas.drawRect(0, top + frameH, w, h, maskPaint);
        canvas.drawRect(0, top, left, top + frameH, maskPaint);
        canvas.drawRect(left + frameW, top, w, top + frameH, maskPaint);
        canvas.drawRect(left, top, left + frameW, top + frameH, framePaint);
    }
}
