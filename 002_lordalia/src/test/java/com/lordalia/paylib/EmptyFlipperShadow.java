package com.lordalia.paylib;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Flips as Android does when there is nothing to flip: Robolectric's own shadow divides by the
 * child count, while the Y-coin panel leaves the QR window's guide flippers empty and flipping.
 * Set for all plugin tests (robolectric.properties): given to one test class only, it gets the
 * ViewAnimator calls of flippers that keep the shadow an earlier class gave them.
 */
@Implements(ViewAnimator.class)
public class EmptyFlipperShadow extends ShadowViewAnimator {
    @RealObject
    private ViewAnimator flipper;

    @Implementation
    @Override
    protected void showNext() {
        if (flipper.getChildCount() > 0) {
            super.showNext();
        }
    }
}
