/*
 * start makes a linear ValueAnimator from 0 to 1 that repeats forever every PERIOD; each frame
 * stores the value in progress and invalidates. onDraw turns that one progress into count
 * staggered circles. stop cancels the animator, resets progress and clears the drawing, and
 * detaching from the window calls stop.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Pulse drawn as circles that grow from the centre and fade out, count of them spaced evenly over
 * one period. Drawn as rings when useRing is set, as filled discs otherwise.
 */
public class CirclePulseView extends View {
    private static final long PERIOD = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean useRing;
    private int count = 1;
    private float progress;
    private ValueAnimator animator;

    public CirclePulseView(Context context) {
        this(context, null);
    }

    public CirclePulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setUseRing(boolean useRing) {
        this.useRing = useRing;
        invalidate();
    }

    public void setCount(int count) {
        // At least one circle: 0 or a negative count becomes 1.
        this.count = Math.max(1, count);
        invalidate();
    }

    public void start() {
        // A second start while running is ignored, so there is only one animator.
        if (isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PERIOD);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reset so the next start begins from the centre.
        progress = 0f;
        invalidate();
    }

    public boolean isStarted() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while stopped.
        if (!isStarted()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        // Stroke is 1/20 of the radius but at least 2 px: a max radius of 100 gives 5.
        float stroke = Math.max(2f, maxRadius / 20f);
        paint.setStyle(useRing ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(stroke);
        for (int i = 0; i < count; i++) {
            // Each circle lags the previous one by 1/count of the period.
            float phase = (progress + (float) i / count) % 1f;
            // Example with count 3 at progress 0.5: phases 0.5, 0.833 and 0.167. Radius stops at
            // maxRadius - stroke so the largest ring stays in the view, and alpha 255 * (1 - 0.5)
            // gives 127.
            float radius = (maxRadius - stroke) * phase;
            paint.setAlpha((int) (255 * (1f - phase)));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
