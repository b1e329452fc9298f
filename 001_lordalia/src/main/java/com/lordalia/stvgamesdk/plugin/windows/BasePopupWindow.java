package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the plugin's popup windows. The constructor sets mContext, inflates getLayout(), sets
 * the background colour and then calls initView. Unless a subclass turns it off with
 * setNeedSetParams(false) inside getLayout(), the window covers the screen and takes key focus.
 */
public abstract class BasePopupWindow extends PopupWindow {
    public Context mContext;
    private boolean needSetParams = true;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        View rooView = View.inflate(context, getLayout(), null);
        setContentView(rooView);
        if (needSetParams) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
        }
        setBackgroundDrawable(new ColorDrawable(getBackGroundColor()));
        initView(rooView);
    }

    public abstract int getLayout();

    public abstract void initView(View rooView);

    public abstract int getBackGroundColor();

    /**
     * Whether the constructor gives the window full-screen size and focus. Call it from
     * getLayout(), which runs before that step.
     */
    public void setNeedSetParams(boolean needSetParams) {
        this.needSetParams = needSetParams;
    }

    /**
     * Whether a touch outside the window closes it.
     */
    public void setOutsideTouchCanDismiss(boolean canDismiss) {
        setOutsideTouchable(canDismiss);
    }
}
