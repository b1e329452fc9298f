/*
 * Shows a fixed notice layout with one OK button. Both that button and BACK go through ok(), which
 * dismisses the notice and then tells the callback. On devices DensityUtil does not treat as
 * phones, the button takes focus as soon as the view is built. setGiftBag only stores the bag it
 * is given.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GiftBag;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

/**
 * Notice after a login that the account received a new gift bag. Its button, or BACK, closes the
 * notice and tells the callback.
 */
public class GiftDialog extends BaseDialog {
    private GiftDialogCallback callback;
    private GiftBag giftBag;

    public GiftDialog(Context context, GiftDialogCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_gift;
    }

    @Override
    public void initView(View rooView) {
        Button btn_ok = (Button) rooView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
        // On TV the button takes focus at once so the remote's centre key can press it;
        // setFocusableInTouchMode lets requestFocus succeed even in touch mode.
        if (!DensityUtil.isPhone(mContext)) {
            btn_ok.setFocusableInTouchMode(true);
            btn_ok.requestFocus();
        }
    }

    public void setGiftBag(GiftBag giftBag) {
        this.giftBag = giftBag;
    }

    private void ok() {
        // Dismissed before the callback, so anything the callback opens follows the notice's
        // close.
        dismiss();
        if (callback != null) {
            callback.ok();
        }
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onBackPressed() {
        // BACK counts as OK, so the callback is told however the notice is closed.
        ok();
    }

    /**
     * Told when the user has seen the notice.
     */
    public interface GiftDialogCallback {
        void ok();
    }
}
