/*
 * Shows a full-screen, title-less dialog whose only content is the loading_ui layout, and runs
 * that layout's frame animation only while the dialog is up. show starts the animation once the
 * window is shown, and dismiss stops it before the window goes, so callers just pair show with
 * dismiss.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * Loading spinner over the screen while a request runs (init, scan login, orders). It cannot be
 * cancelled by the user; the code that showed it dismisses it.
 */
public class LoadingView extends Dialog {
    private ImageView loadingAnim;

    public LoadingView(Context context) {
        super(context, R.style.plugin_alert_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT in both directions with a transparent window background lets the inflated
        // layout, not a dialog frame, decide where the spinner sits on the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        View contentView = View.inflate(context, R.layout.loading_ui, null);
        loadingAnim = (ImageView) contentView.findViewById(R.id.loading_anim);
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        Drawable drawable = loadingAnim.getDrawable();
        // The check leaves a static image alone: only an AnimationDrawable has start, and any
        // other drawable is just shown.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void dismiss() {
        // AnimationDrawable.start does nothing while the animation is already running, so stopping
        // here lets the next show start it again.
        Drawable drawable = loadingAnim.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        super.dismiss();
    }
}
