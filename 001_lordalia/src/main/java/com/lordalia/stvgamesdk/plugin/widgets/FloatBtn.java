package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The picture button of the floating menu. FloatMenuBtnWindow gives it its image, drags it with
 * a touch listener and fades it; a tap that does not drag it clicks it.
 */
public class FloatBtn extends Button {

    public FloatBtn(Context context) {
        super(context);
    }

    public FloatBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
