/*
 * Builds a dialog without a title from the ad_dialog layout, showing a placard image. When
 * generateQR is true it also shows a looping loading animation that setQrUrl later replaces with a
 * QR bitmap; otherwise both QR views are hidden. loadImage reports through its runnable when the
 * image is ready. The reminder checkbox writes preference keys per msgType and schedules a delayed
 * dismiss on the dialog's own Handler. Dismissal reaches every listener added with
 * addOnDismissListener through the one OnDismissListener the constructor sets. Releases of the
 * back key are logged as analytics events before normal handling.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.BitmapUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad placard dialog for a game status: the placard image and, for a binding placard, the QR code
 * that binds the account (set by AdControl once the server gives its URL). Checking "don't show
 * today" stores that for this status and closes the dialog after 500 ms.
 */
public class AdDialog extends Dialog {

    private Context mContext;
    private String picUrl;
    private boolean generateQR;
    private String msgType;
    private ImageView adImage;
    private ImageView qrView;
    private ImageView mAnimImageView;
    /**
     * Created on the thread that builds the dialog, so the delayed dismiss runs there; new
     * Handler() throws unless that thread has a Looper, as the UI thread does.
     */
    private Handler handler;
    /**
     * Mirrors the checkbox so that a focus change keeps the pressed background while the box is
     * checked.
     */
    private boolean isChecked;
    /**
     * Called in order of adding by the single OnDismissListener set in the constructor; a later
     * setOnDismissListener call would replace that dispatcher and silence them all.
     */
    private List<OnDismissListener> dismissListeners = new ArrayList<>();

    public AdDialog(Activity activity, String picUrl, boolean generateQR, String msgType) {
        super(activity, R.style.plugin_alert_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = activity;
        this.picUrl = picUrl;
        this.generateQR = generateQR;
        this.msgType = msgType;
        handler = new Handler();
        View contentView = View.inflate(mContext, R.layout.ad_dialog, null);
        adImage = (ImageView) contentView.findViewById(R.id.ad_dialog_image);
        qrView = (ImageView) contentView.findViewById(R.id.ad_qr);
        mAnimImageView = (ImageView) contentView.findViewById(R.id.ad_qr_anim);
        if (generateQR) {
            AnimationDrawable animDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.dra_anim_loading);
            mAnimImageView.setImageDrawable(animDrawable);
            animDrawable.start();
        } else {
            qrView.setVisibility(View.GONE);
            mAnimImageView.setVisibility(View.GONE);
        }
        // Dismisses only if the dialog is still showing, so a delayed run after the user has
        // closed it does nothing.
        final Runnable dismissRunn = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        };
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.check_box_reminder);
        checkBox.setBackgroundResource(R.drawable.bg_ad_checkbox_normal);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MyLOG.CC("AdDialog onCheckedChanged b=" + b);
                isChecked = b;
                // Drops any pending dismiss first, so checking and then unchecking within 500 ms
                // keeps the dialog open.
                handler.removeCallbacks(dismissRunn);
                // Keys carry the msgType, e.g. msgType "login" gives TODAY_NO_SHOW_AGAIN_login and
                // LAST_SHOW_DIALOG_TIME_login, so each status keeps its own choice; unchecking
                // stores false but leaves the stored time as it was.
                PreferenceUitl.getInstance(mContext).saveBoolean("TODAY_NO_SHOW_AGAIN_" + AdDialog.this.msgType, b);
                if (b) {
                    PreferenceUitl.getInstance(mContext).saveLong("LAST_SHOW_DIALOG_TIME_" + AdDialog.this.msgType, System.currentTimeMillis());
                    UMEvent.onEvent(mContext, AdDialog.this.generateQR ? UMEvent.AD_binding_checkbox : UMEvent.AD_checkbox);
                    compoundButton.setBackgroundResource(R.drawable.bg_ad_checkbox_pressed);
                    handler.postDelayed(dismissRunn, 500);
                } else {
                    compoundButton.setBackgroundResource(R.drawable.bg_ad_checkbox_focused);
                }
            }
        });
        checkBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (isChecked) {
                    view.setBackgroundResource(R.drawable.bg_ad_checkbox_pressed);
                } else {
                    view.setBackgroundResource(b ? R.drawable.bg_ad_checkbox_focused : R.drawable.bg_ad_checkbox_normal);
                }
            }
        });
        // The dialog has one OnDismissListener slot, so this listener forwards the dismissal to
        // every entry in dismissListeners.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (OnDismissListener listener : dismissListeners) {
                    listener.onDismiss(dialog);
                }
            }
        });
        setContentView(contentView);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    /**
     * Loads the placard image; the runnable runs once it is ready, or at once when there is no
     * image URL. If loading fails it never runs.
     */
    public void loadImage(final Runnable onLoaded) {
        // A null or empty URL skips Glide and runs the callback synchronously on the calling
        // thread.
        if (TextUtils.isEmpty(picUrl)) {
            if (onLoaded != null) {
                onLoaded.run();
            }
            return;
        }
        Glide.with(getContext()).load(picUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                MyLOG.CC("AdDialog.loadImage failed: " + picUrl);
                // Returning false from either callback lets Glide carry on with its default
                // handling of adImage.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                // Glide tells the listener before it sets the drawable into adImage, so the
                // runnable runs just before the image appears.
                if (onLoaded != null) {
                    onLoaded.run();
                }
                return false;
            }
        }).into(adImage);
    }

    /**
     * Draws the binding QR code in place of the loading animation. The QR size is the layout
     * width of the QR view.
     */
    public void setQrUrl(String qrUrl) {
        if (TextUtils.isEmpty(qrUrl)) {
            return;
        }
        MyLOG.CC("AdDialog qrUrl:" + qrUrl);
        try {
            // The size is the QR view's layout width in pixels, so that view needs a fixed width:
            // WRAP_CONTENT (-2) or MATCH_PARENT (-1) would be passed as a negative size. The
            // launcher icon is decoded whole (0, 0) to serve as the logo.
            Bitmap bitmap = BitmapUtils.createQRCode(qrUrl, qrView.getLayoutParams().width, BitmapUtils.decodeSampledBitmapFromResource(mContext.getResources(), R.mipmap.ic_launcher, 0, 0), 0);
            qrView.setImageBitmap(bitmap);
            // INVISIBLE rather than GONE keeps the animation's space, so the layout does not shift
            // when the QR code appears.
            mAnimImageView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Counts only the release of the back key while the dialog is showing, so one press logs
        // one event; super still handles the key, which may cancel the dialog.
        if (isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            UMEvent.onEvent(mContext, generateQR ? UMEvent.AD_binding_keyBack : UMEvent.AD_keyBack);
        }
        return super.dispatchKeyEvent(event);
    }
}
