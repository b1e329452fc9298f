/*
 * Keeps one menu bar popup for the app and shows, hides or drops it on request. showMenuBar
 * creates the MenuBarWindow on first use, sizes it to wrap its content and shows it on the decor
 * view of Launcher.activity, so that activity must already be set. hideMenuBar and hideGuide keep
 * the instance for reuse, while release drops it so the next show builds a new window.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.windows.MenuBarWindow;

public class MenubarManager {

    private Context context;

    private static MenubarManager manager;

    private MenubarManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the first Context passed is kept and later ones are ignored.
     */
    public static MenubarManager getInstance(Context context) {
        if (manager == null) {
            manager = new MenubarManager(context);
        }
        return manager;
    }

    private MenuBarWindow menuBarWindow;

    public void showMenuBar(){
        LOG.Jack("MenuBarWindow__start:" + menuBarWindow);
        if (menuBarWindow == null) {
            menuBarWindow = new MenuBarWindow(context);
        }
        // 设置MenubarWindow的大小
        menuBarWindow.setWidth(LayoutParams.WRAP_CONTENT);
        menuBarWindow.setHeight(LayoutParams.WRAP_CONTENT);
        menuBarWindow.setOutsideTouchable(false);
        // Showing only when not already showing keeps the same popup from being shown twice.
        if (!menuBarWindow.isShowing()) {
            LOG.Jack("showMenubar...");
            View decorView = Launcher.activity.getWindow().getDecorView();
            menuBarWindow.show(decorView);
        }
        LOG.Jack("MenuBarWindow__end:" + menuBarWindow);
    }

    public void hideMenuBar(){
        if (menuBarWindow != null) {
            menuBarWindow.close();
        }
    }

    public void hideGuide(){
        if(menuBarWindow != null){
            menuBarWindow.closeGuide();
        }
    }

    /**
     * Reports false when no window has been created yet.
     */
    public boolean isGuideShow(){
        boolean isShow = false;
        if(menuBarWindow != null){
            isShow = menuBarWindow.isGuideShow();
        }
        return isShow;
    }


    public void release(){
        menuBarWindow = null;
    }
}
