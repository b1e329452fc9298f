package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;

/**
 * Placeholder a list shows when it has no data: a picture and a line of text (setData). The
 * layout follows the orientation at construction.
 */
public class EmptyView extends PercentRelativeLayout {
    private ImageView iv_pic;
    private TextView tv_empty;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = DeviceState.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT
                ? R.layout.layout_empty_view_portrait : R.layout.layout_empty_view;
        LayoutInflater.from(context).inflate(layout, this);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    public void setData(int drawableRes, String text) {
        iv_pic.setImageResource(drawableRes);
        tv_empty.setText(text);
    }
}
