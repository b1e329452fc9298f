package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 * Title bar of the plugin windows: a back button and a title. The bar follows the orientation at
 * construction.
 */
public class TopBarLayout extends PercentRelativeLayout {
    private PercentRelativeLayout rl_back;
    private TextView tv_title;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = DeviceState.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT
                ? R.layout.layout_top_bar_portrait : R.layout.layout_top_bar;
        LayoutInflater.from(context).inflate(layout, this);
        rl_back = (PercentRelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Sets the title and what the back button does.
     */
    public void setTitleAndAction(String title, View.OnClickListener back) {
        setTitle(title);
        rl_back.setOnClickListener(back);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
