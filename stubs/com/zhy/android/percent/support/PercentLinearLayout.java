package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for PercentLinearLayout of the percent-support-extends library (com.zhy, not served by
 * any registry): a LinearLayout that layouts declare by this class name. The layouts here use
 * plain sizes, so it lays out its children as a LinearLayout does.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
