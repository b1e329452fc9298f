package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * Round background behind an avatar in the icon grid. status() shows the normal, focused or
 * pressed ring; a tap on it is reported to the callback as onPressed(true), a touch that is
 * cancelled or lifted outside as onPressed(false).
 */
public class CircleIconBg extends ImageView {
    private CircleIconBgCallback callback;

    public CircleIconBg(Context context) {
        this(context, null);
    }

    public CircleIconBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        status(false, false);
    }

    public void setCircleIconBgCallback(CircleIconBgCallback callback) {
        this.callback = callback;
    }

    public void status(boolean selected, boolean pressed) {
        if (pressed) {
            setImageResource(R.drawable.uc_icon_bg_press);
        } else if (selected) {
            setImageResource(R.drawable.uc_icon_bg_focuse);
        } else {
            setImageResource(R.drawable.uc_icon_bg_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                status(false, true);
                return true;
            case MotionEvent.ACTION_UP:
                status(false, false);
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                if (callback != null) {
                    callback.onPressed(inside);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                status(false, false);
                if (callback != null) {
                    callback.onPressed(false);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Told when a touch on the background ends.
     */
    public interface CircleIconBgCallback {
        void onPressed(boolean isPress);
    }
}
