package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root of a grid item. The grid marks its items selected (key focus) and pressed (touch or the
 * centre key); each change of either state is reported to the callback, which draws the item.
 */
public class GVItemRootLayout extends PercentRelativeLayout {
    private GVItemActionCallback actionCallback;

    public GVItemRootLayout(Context context) {
        super(context);
    }

    public GVItemRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionCallback(GVItemActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed) {
            notifyAction();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed) {
            notifyAction();
        }
    }

    private void notifyAction() {
        if (actionCallback != null) {
            actionCallback.action(isSelected(), isPressed());
        }
    }

    /**
     * Receives the item's state after each change.
     */
    public interface GVItemActionCallback {
        void action(boolean isSelected, boolean isPressed);
    }
}
