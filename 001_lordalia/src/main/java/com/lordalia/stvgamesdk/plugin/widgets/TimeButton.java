/*
 * The constructors register the button itself as its only real click listener; the overridden
 * setOnClickListener just stores the caller's listener, which onClick runs before deciding whether
 * to count down. startCount disables the button and relabels it every second from a 60-second
 * CountDownTimer; stopCount restores the saved text and re-enables it, both when the timer
 * finishes and when the view is detached.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button for requesting an SMS code. Its click listener runs first; if the listener left
 * setBegainCount(true), the button then counts down 60 seconds, disabled, before it can be
 * clicked again.
 */
public class TimeButton extends Button implements View.OnClickListener {
    private static final long COUNT_MILLIS = 60 * 1000;
    private static final long TICK_MILLIS = 1000;

    private OnClickListener mListener;
    private boolean begainCount;
    private CountDownTimer timer;
    private CharSequence normalText;

    public TimeButton(Context context) {
        super(context);
        // super is called because this class's own setOnClickListener would only store the
        // listener.
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    /**
     * Whether the click being handled starts the countdown once its listener returns.
     */
    public void setBegainCount(boolean begainCount) {
        this.begainCount = begainCount;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
        // The flag is not cleared here, so it stays set and later clicks count down too until
        // setBegainCount(false).
        if (begainCount) {
            startCount();
        }
    }

    private void startCount() {
        // A countdown already running is kept, not restarted.
        if (timer != null) {
            return;
        }
        // Saved so stopCount can put back the label that was showing before the count.
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms left gives (59400 + 999) / 1000 = 60, so
                // any time left above zero shows at least 1, followed by a fixed suffix.
                setText((millisUntilFinished + TICK_MILLIS - 1) / TICK_MILLIS + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                stopCount();
            }
        };
        timer.start();
    }

    private void stopCount() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it does not keep ticking on a detached view, and leaves the button
        // enabled with its normal text.
        stopCount();
        super.onDetachedFromWindow();
    }
}
