/*
 * Abstract base for the plugin's untitled, non-cancelable, full-screen dialogs. The constructor
 * sets up the window, measures the real screen, inflates getLayout() and passes the root view to
 * initView. Because of this order, a subclass's initView runs before the rest of that subclass's
 * constructor, so fields assigned there are still unset inside initView. The base also provides a
 * lazily created loading view, stay-time analytics through UMEvent, and forwarding of every touch
 * and key event to PluginMessage so the current input device type is known.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;

public abstract class BaseDialog extends Dialog {
    public Context mContext;
    /** Real screen width and height in px, set before initView runs. */
    public int[] baseRealScreenSize;
    private LoadingView loadingView;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.plugin_login_dialog);
        mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not close these dialogs, so subclasses close them
        // through their own buttons or by overriding onBackPressed.
        setCancelable(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.LEFT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(R.style.windowAnimal);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DensityUtil.screenWidth;
        // The width comes from DensityUtil.screenWidth.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);


        // Must run before inflation and initView, because subclass setup such as setEditViewStyle
        // reads baseRealScreenSize.
        baseRealScreenSize = DisplayHelper.getRealScreenSize(context);
        View rooView = View.inflate(context, getLayout(), null);
        setContentView(rooView);
        initView(rooView);
    }


    private void hideNavagationBar() {
        int uiOptions =
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    }

    public abstract int getLayout();

    public abstract int getBackGroundColor();

    public abstract void initView(View rooView);

    /**
     * TV focus look of an edit field: highlighted while it has focus.
     */
    public void setEditViewStyle(EditText editText, boolean hasFocus) {
        // Corner radius is 1% of the real screen width, so a 1920 px wide screen gives 19 px. The
        // fill is green while focused and a translucent gray otherwise.
        int radii = (int) (baseRealScreenSize[0] * 0.01f);
        int solid = hasFocus ? Color.parseColor("#497a22") : Color.parseColor("#3358585b");
        editText.setBackgroundDrawable(SelectorUtil.getDrawable(radii, solid, 1, Color.parseColor("#33ffffff")));
    }

    public void showLoadingView() {
        // Created once on first use and reused, so repeated calls never stack loading windows.
        if (loadingView == null) {
            loadingView = new LoadingView(mContext);
        }
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    public long stayStart;
    public long stayEnd;

    public void onUMEventStart() {
        // Must run before onUMEventEnd, which measures the elapsed time from stayStart.
        stayStart = System.currentTimeMillis();
        UMEvent.onEvent(mContext,"PROC_loginUI");
    }

    public void onUMEventEnd() {
        // Reports the stay in whole seconds under the subclass name. Integer division truncates,
        // so 12 500 ms becomes 12.
        UMEvent.onEvent(mContext, getClass().getName(), (int)(System.currentTimeMillis() - stayStart) / 1000);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch reports touch input (false) before normal dispatch, and key events are
        // reported the same way below.
        PluginMessage.onDeviceTypeMessage(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PluginMessage.pushDeviceTypeByKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }
}
