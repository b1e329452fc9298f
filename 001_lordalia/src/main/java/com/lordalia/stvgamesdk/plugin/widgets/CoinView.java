/*
 * setCoinPrice clears the row and rebuilds it: the type's coin icon first, then one image per
 * character of the text. Digits index the type's digit table, '.' adds the point image, and any
 * other character is skipped. For example "12.5" gives icon, 1, 2, point, 5. A null price leaves
 * only the icon.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * Price drawn with digit images: the coin icon of the type, then one image per digit and the
 * decimal point. Y_COIN uses the y-coin images, R_COIN the cash images.
 */
public class CoinView extends LinearLayout {
    /**
     * Ordered so index equals the digit: Y_DIGITS[7] is the image for 7.
     */
    private static final int[] Y_DIGITS = {R.drawable.num_y0, R.drawable.num_y1, R.drawable.num_y2,
            R.drawable.num_y3, R.drawable.num_y4, R.drawable.num_y5, R.drawable.num_y6,
            R.drawable.num_y7, R.drawable.num_y8, R.drawable.num_y9};
    private static final int[] R_DIGITS = {R.drawable.num_r0, R.drawable.num_r1, R.drawable.num_r2,
            R.drawable.num_r3, R.drawable.num_r4, R.drawable.num_r5, R.drawable.num_r6,
            R.drawable.num_r7, R.drawable.num_r8, R.drawable.num_r9};

    public enum CoinType {
        Y_COIN, R_COIN
    }

    public CoinView(Context context) {
        this(context, null);
    }

    public CoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setCoinPrice(String price, CoinType type) {
        removeAllViews();
        boolean yCoin = type == CoinType.Y_COIN;
        int[] digits = yCoin ? Y_DIGITS : R_DIGITS;
        addImage(yCoin ? R.drawable.num_y_icon : R.drawable.num_r_icon);
        if (price == null) {
            return;
        }
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (c >= '0' && c <= '9') {
                // c - '0' turns the character into its digit value: '7' gives 7.
                addImage(digits[c - '0']);
            } else if (c == '.') {
                addImage(yCoin ? R.drawable.num_y_point : R.drawable.num_r_point);
            }
        }
    }

    /**
     * Full row height with adjustViewBounds lets each image scale to the row's height and keep its
     * aspect ratio, so all the glyphs line up.
     */
    private void addImage(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(resId);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
