/*
 * Inflates a layout holding one image view and shows it only while loading: start() makes the
 * whole view visible and starts that image's frame animation, and stop() halts the animation and
 * hides the view again, matching the hidden state the constructor leaves it in.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * Small loading spinner shown while a QR image is being fetched: start() shows it and runs the
 * frame animation, stop() halts and hides it.
 */
public class LoadingViewSmall extends FrameLayout {
    private ImageView loadingAnim;

    public LoadingViewSmall(Context context) {
        this(context, null);
    }

    public LoadingViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_view_small, this);
        loadingAnim = (ImageView) findViewById(R.id.loading_anim);
        // INVISIBLE rather than GONE keeps the spinner's space in the parent, so the layout does
        // not shift when start() shows it.
        setVisibility(INVISIBLE);
    }

    public void start() {
        setVisibility(VISIBLE);
        Drawable drawable = loadingAnim.getDrawable();
        // The animation only runs when the image's drawable is an AnimationDrawable; any other
        // drawable is shown still, with no error.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void stop() {
        Drawable drawable = loadingAnim.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        setVisibility(INVISIBLE);
    }
}
