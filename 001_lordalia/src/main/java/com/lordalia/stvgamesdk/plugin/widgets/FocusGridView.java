package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for key navigation whose items draw their own focus state (see GVItemRootLayout), so
 * the grid draws no selector. When focus comes back, the item selected before it left is selected
 * again instead of the first one.
 */
public class FocusGridView extends GridView {
    private int lastSelection = INVALID_POSITION;

    public FocusGridView(Context context) {
        this(context, null);
    }

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (!gainFocus) {
            lastSelection = getSelectedItemPosition();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && lastSelection != INVALID_POSITION && getAdapter() != null
                && lastSelection < getAdapter().getCount()) {
            setSelection(lastSelection);
        }
    }
}
