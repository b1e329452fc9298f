/*
 * A dialog that shows a QR code built from a URL plus query parameters over a background image,
 * with a loading animation until the code is drawn. Ticking the checkbox starts a 500 ms timer;
 * when it fires while the dialog is still up, it stores three preference values, dismisses the
 * dialog and reports an analytics event. Unticking before then cancels the timer. setUrl does
 * nothing unless the dialog is already showing, so callers must call show() first. The dismiss
 * listener and the back key each report their own event through UMEvent.
 */
package com.lordalia.stvgamesdk.plugin.ad;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Guide2PhoneDialog extends Dialog {

    private Context mContext;
    private ImageView qrView;
    private ImageView guideContainerBg;
    /**
     * Loading animation that stays visible until setUrl draws a QR code or finds an empty URL.
     */
    private ImageView mAnimImageView;
    private Handler handler;
    /**
     * Suffix of the per-type preference key, so type "ad" writes "USE_IPHONE_ad".
     */
    private String m_type;
    private View contentView;
    /**
     * Mirrors the checkbox state so the dismiss listener can read it after the view is gone.
     */
    private boolean isChecked;
    private boolean showQr;

    public Guide2PhoneDialog(Context context,String type) {
        // requestWindowFeature has to run before setContentView further down, or Android throws
        // when the feature is requested.
        super(context, R.style.plugin_alert_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        handler = new Handler();
        m_type = type;
        contentView = View.inflate(mContext,R.layout.guide_tophone,null);
        qrView = (ImageView) contentView.findViewById(R.id.guide_qr);
        guideContainerBg = (ImageView) contentView.findViewById(R.id.guide_containerbg);
        mAnimImageView = (ImageView) contentView.findViewById(R.id.guide_qr_anim);
        // The animation starts here, at construction, and runs until setUrl hides its view.
        AnimationDrawable animDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.dra_anim_loading);
        mAnimImageView.setImageDrawable(animDrawable);
        animDrawable.start();
        // Shared by the checkbox listener, which posts it, and the same listener, which removes it
        // when the box is unticked.
        final Runnable dismissRunn = new Runnable() {
            @Override
            public void run() {
                // Re-checked because the dialog may have closed in the 500 ms since posting;
                // without it a closed dialog would still write preferences and send G2P_auto.
                if(isShowing()){
                    // Stores the per-type flag, the no-show-today flag and the current time in
                    // milliseconds as that flag's timestamp.
                    PreferenceUitl.getInstance(mContext).saveBoolean("USE_IPHONE_"+ Guide2PhoneDialog.this.m_type,true);
                    PreferenceUitl.getInstance(mContext).saveBoolean(AdControl.NO_SHOW_TODAY, true);
                    PreferenceUitl.getInstance(mContext).saveLong(AdControl.NO_SHOW_TODAY_TIME, System.currentTimeMillis());
                    Guide2PhoneDialog.this.dismiss();
                    UMEvent.onEvent(mContext, UMEvent.G2P_auto);
                }
            }
        };
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.guide_check_box);
        checkBox.setBackgroundResource(R.drawable.bg_guide_checkbox_normal);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MyLOG.CC("onCheckedChanged b=" + b);
                isChecked = b;
                // Always removing first keeps at most one pending dismissal, so ticking, unticking
                // and ticking again within 500 ms restarts the delay from the last tick.
                handler.removeCallbacks(dismissRunn);
                if(b){
                    compoundButton.setBackgroundResource(R.drawable.bg_guide_checkbox_pressed);
                    handler.postDelayed(dismissRunn,500);
                }else{
                    compoundButton.setBackgroundResource(R.drawable.bg_guide_checkbox_focused);
                }
            }
        });
        // A ticked box always shows the pressed background, whether or not it has focus; an
        // unticked one shows focused or normal.
        checkBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(view instanceof CheckBox){
                    CheckBox cb = (CheckBox) view;
                    if(b){
                        if(cb.isChecked()){
                            view.setBackgroundResource(R.drawable.bg_guide_checkbox_pressed);
                        }else{
                            view.setBackgroundResource(R.drawable.bg_guide_checkbox_focused);
                        }
                    }else{
                        if(cb.isChecked()){
                            view.setBackgroundResource(R.drawable.bg_guide_checkbox_pressed);
                        }else{
                            view.setBackgroundResource(R.drawable.bg_guide_checkbox_normal);
                        }
                    }
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                    // isChecked stays true after the automatic dismissal, so that path reports
                    // both G2P_auto and G2P_iPhone.
                    if(isChecked){
                        UMEvent.onEvent(mContext, UMEvent.G2P_iPhone);
                    }
            }
        });
        setContentView(contentView);
    }

    public void setShowQr(boolean b) {
        showQr = b;

    }

    /**
     * With an empty URL only the animation is hidden. Otherwise the parameters are merged in and a
     * QR bitmap is made at the width of qrView's layout params. If that throws, the stack trace is
     * printed and the animation keeps running.
     */
    public void setUrl(String codeUrl,Map<String,String> params) {
        if(isShowing()){
            if (!TextUtils.isEmpty(codeUrl)) {
                codeUrl = getUrl(codeUrl,params);
                MyLOG.CC("codeUrl:" + codeUrl);
                try {
                    Bitmap bitHead = BitmapUtils.createQRCode(codeUrl, qrView.getLayoutParams().width, BitmapUtils.decodeSampledBitmapFromResource(mContext.getResources(), R.mipmap.ic_launcher, 0, 0),0);
                    qrView.setImageBitmap(bitHead);
                    mAnimImageView.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                mAnimImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The runnable runs once the image is ready, or at once when url is empty. If the load fails,
     * onException returns false and the runnable never runs.
     */
    public void setContainerBackground(String url,final Runnable runnable) {
        if(!TextUtils.isEmpty(url)){
            Glide.with(getContext()).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    // Returning false leaves Glide's default failure handling in place.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                    MyLOG.CC("Guide2PhoneDialog.setContainerBackground :onResourceReady");
                    if(runnable!=null){
                        runnable.run();
                    }
                    // Returning false lets Glide still set the drawable into guideContainerBg.
                    return false;
                }
            }).into(guideContainerBg);
        }else if(runnable!=null){
            runnable.run();
        }

    }

    private String getUrl(String codeUrl,Map<String,String> params){
        try{
            if(params!=null){
                for(String key:params.keySet()){
                    MyLOG.CC("Guide2PhoneDialog.getUrl -> "+ key +":" + params.get(key));
                    if(!codeUrl.contains(key+"=")){
                        if(!codeUrl.contains("?")){
                            codeUrl += "?" + key + "=" + URLEncoder.encode(params.get(key) == null ? "" : params.get(key),"UTF-8");
                        }else{
                            codeUrl += "&" + key + "=" + URLEncoder.encode(params.get(key) == null ? "" : params.get(key),"UTF-8");
                        }
                    }
                }
            }

        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return codeUrl;
    }

    /**
     * Reports the back key once per press, on release only. The event always goes on to super, so
     * default key handling stays unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(isShowing() ){
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(event.getAction() == KeyEvent.ACTION_UP){
                    UMEvent.onEvent(mContext, UMEvent.G2P_keyBack);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
