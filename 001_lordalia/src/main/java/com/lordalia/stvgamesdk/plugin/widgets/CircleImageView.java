/*
 * The attributes are read once in the constructor. onDraw works out a circle from the view's size,
 * paints the fill, clips the canvas to that circle so the ImageView draws its centre-cropped image
 * inside it, and then strokes the border on top. The setters only change a field and ask for a
 * redraw.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * ImageView that shows its image cropped to a circle, on an optional fill colour, with an
 * optional border ring (attributes civ_border_width, civ_border_color, civ_border_overlay,
 * civ_fill_color). Without overlay the image sits inside the border.
 */
public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth;
    private int borderColor = Color.BLACK;
    private boolean borderOverlay;
    private int fillColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
        a.recycle();
        // Cropping fills the whole square, so the clip leaves no empty corners inside the circle.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 100x80 view with a 4 px border gives outer 40 and inner 36, or inner 40 with
        // overlay. The stroke is centred at 40 - 2 = 38, covering 36 to 40, just outside the
        // image.
        float outer = Math.min(getWidth(), getHeight()) / 2f;
        float inner = borderOverlay ? outer : outer - borderWidth;
        // A border as wide as the radius leaves no room, so nothing is drawn, not even the border.
        if (inner <= 0) {
            return;
        }
        if (fillColor != Color.TRANSPARENT) {
            fillPaint.setColor(fillColor);
            canvas.drawCircle(cx, cy, inner, fillPaint);
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, inner, Path.Direction.CW);
        // Saving and restoring limits the clip to the image, so the border is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }
}
