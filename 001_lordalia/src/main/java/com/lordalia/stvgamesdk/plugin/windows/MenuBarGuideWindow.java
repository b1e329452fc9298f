/*
 * Guide popup shown the first time the menu bar would appear; it draws a pulsing ring animation
 * and captures keys while showing. Every key is consumed except a released Menu key, which is
 * handed on to KeyEventInvocationHandler. Closing the guide stops the animation and asks Launcher
 * to check the account-sync page; the shown-once flag itself is written by MenuBarWindow under the
 * key declared here.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.CirclePulseView;

/**
 * menuBar使用引导窗口
 */
public class MenuBarGuideWindow extends BasePopupWindow {


    /**
     * Preference key MenuBarWindow reads to choose between this guide and the menu bar.
     */
    public static final String GUIDE_IS_SHOW = "MenuBarWindowIsShow";
    private ImageView iv_menu_guide;
    private CirclePulseView cp_view;



    protected MenuBarGuideWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_menu_bar_guide;
    }

    @Override
    public void initView(View rooView) {
        // No background drawable, so only the layout's own content is drawn.
        setBackgroundDrawable(null);
        // Focus on the root view lets its key listener receive remote-control keys.
        rooView.setFocusable(true);
        rooView.setFocusableInTouchMode(true);
        rooView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any other key is reported as handled so it does not reach the views beneath the
                // guide.
                boolean result = true;
                LOG.i(GUIDE_IS_SHOW, "keyCode:" + keyCode);
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEventInvocationHandler.onMenuClicked();
                    // Returning false lets the released Menu key continue through normal dispatch
                    // after the handler is notified.
                    result = false;
                }
                return result;
            }
        });
        iv_menu_guide = (ImageView) rooView.findViewById(R.id.iv_menu_guide);
        cp_view = (CirclePulseView) rooView.findViewById(R.id.cp_view);
        // A ring of three pulses; the animation starts in showAtLocation and stops on dismiss.
        cp_view.setUseRing(true);
        cp_view.setCount(3);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cp_view.stop();
                // Guarded because Launcher.getInstance may be null when the guide closes.
                if (Launcher.getInstance() != null) {
                    Launcher.getInstance().checkSyncAccountPage();
                }
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Starts the pulse only if it is not already running, so repeated show calls don't restart
        // it.
        if(cp_view != null && !cp_view.isStarted()){
            cp_view.start();
        }
    }
}
