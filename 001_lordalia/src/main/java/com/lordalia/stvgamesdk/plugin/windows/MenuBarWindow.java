/*
 * Non-focusable menu bar popup that sits near the bottom of the screen, shown only after the user
 * has seen a one-time guide. show decides between the guide and the bar from a stored flag, and
 * closeGuide is the only place that sets that flag, so the guide keeps appearing until closeGuide
 * runs while it is visible. The vertical position is given for a 1080-pixel-high screen and scaled
 * to the real screen height.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

/**
 * menubar窗口
 */
public class MenuBarWindow extends BasePopupWindow {

    /**
     * Created once with the bar and reused for every show; close and closeGuide dismiss it.
     */
    private MenuBarGuideWindow menuBarGuideWindow;

    public MenuBarWindow(Context context) {
        super(context);
        menuBarGuideWindow = new MenuBarGuideWindow(mContext);
    }

    @Override
    public int getLayout() {
        // Called while the base class inflates the layout, so the flag must be set here before the
        // layout is used.
        setNeedSetParams(false);
        return R.layout.layout_menu_bar;
    }

    @Override
    public void initView(View rooView) {
        // Not focusable and not dismissed by outside touches, so the game keeps input while the
        // bar stays up.
        setFocusable(false);
        setOutsideTouchCanDismiss(false);
        // Counted each time the view is set up, not each time the bar is shown.
        UMEvent.onEvent(mContext,"ACC_TV_showMenuTip");
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * menubar窗口纵向偏移量（相对1080p而言）
     */
    private static final int Y_OFFSET = 425;
    /**
     * menubar窗口纵向偏移量(相对1080p而言)(appId为1007时使用)
     */
    private static final int Y_OFFSET1 = 300;

    /**
     * 首次展示引导窗口，之后展示menubar
     */
    public void show(View attachedView) {
        int yOffSet;
        // App id 1006 gets the same offset as the default branch; only 1007 uses the smaller
        // offset.
        if (Launcher.mAppId == 1006) {
            yOffSet = Y_OFFSET;
        } else if (Launcher.mAppId == 1007) {
            yOffSet = Y_OFFSET1;
        } else {
            yOffSet = Y_OFFSET;
        }
        // Until closeGuide has stored true, every call shows the guide at the bottom instead of
        // the bar.
        if (!PreferenceUitl.getInstance(mContext).getBoolean(MenuBarGuideWindow.GUIDE_IS_SHOW, false)) {
            menuBarGuideWindow.showAtLocation(attachedView, Gravity.BOTTOM, 0, 0);
        } else {
            // Bottom-anchored, so the y offset lifts the bar up from the bottom edge.
            showAtLocation(attachedView, Gravity.BOTTOM, generateXoffSet(), (int) generateYoffSet(yOffSet));
        }

    }

    /**
     * Dismisses whichever of the bar and the guide is showing, without recording the guide as
     * seen.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
        if (menuBarGuideWindow != null && menuBarGuideWindow.isShowing()) {
            menuBarGuideWindow.dismiss();
        }

    }

    public void closeGuide() {
        if (menuBarGuideWindow != null && menuBarGuideWindow.isShowing()) {
            // The flag is saved only when the guide is actually on screen, so later shows go
            // straight to the bar.
            PreferenceUitl.getInstance(mContext).saveBoolean(MenuBarGuideWindow.GUIDE_IS_SHOW, true);
            menuBarGuideWindow.dismiss();
        }
    }

    public boolean isGuideShow() {
        return null != menuBarGuideWindow && menuBarGuideWindow.isShowing();
    }

    private int generateXoffSet() {
        return 0;
    }

    private float generateYoffSet(int yOffSet) {
        // Scales the 1080p offset by the real screen height; for 425 on a 720-pixel-high screen:
        // 425 / 1080 × 720 ≈ 283.3 pixels, cast to 283 by show.
        int mPhoneH = DensityUtil.getScreenHeight(mContext);
        //算像素
        float dh = yOffSet / 1080.0f;


        float finaOffset = mPhoneH * dh;

        LOG.Jack("finaOffset:" + finaOffset);

        return finaOffset;

    }
}
