/*
 * On a TV, entering the "loginui" scene shows the menu bar's guide window with its pulse view.
 * MENU released on the guide opens the sync window and stores GUIDE_IS_SHOW. Once that is stored,
 * the bar with the user name replaces the guide, and moving to the game scene "Country" removes
 * the bar.
 */
package com.lordalia.stvgamesdk.plugin.usercenter;

import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.CirclePulseView;
import com.lordalia.stvgamesdk.plugin.windows.CountSyncWindow;
import com.lordalia.stvgamesdk.plugin.windows.MenuBarGuideWindow;

import org.junit.Test;

import testsupport.Run;
import testsupport.Screens;

/** The menu bar's guide on a TV's login screens and its MENU key. */
public class MenuBarTest extends UserCenterHost {

    /**
     * Unlike floatButton, this returns the view with that id itself, not its window's root, or
     * null when no window holds it.
     */
    private static View window(int id) {
        for (View root : Screens.windows()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void menuOnTheGuideOpensTheSyncWindowAndTheBarTakesItsPlace() throws Exception {
        Run.clock(1100);
        // The guide appears only in TV operation, so remote() comes before the scene change.
        remote();
        Launcher.getInstance().onSceneChange("loginui");
        Run.clock(100);
        CirclePulseView pulse = (CirclePulseView) window(R.id.cp_view);
        // (Robolectric runs an endless animation only twice, so the pulse's running is not checked.)
        assertTrue("the guide with its pulse shows", pulse != null);
        ((View) pulse.getParent()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shown(CountSyncWindow.class);
        Run.clock(100);
        // Reading with a default of false proves that the flag was written as true.
        assertTrue(PreferenceUitl.getInstance(host.get()).getBoolean(MenuBarGuideWindow.GUIDE_IS_SHOW, false));
        assertTrue("the bar shows once the guide was seen", window(R.id.cp_view) == null
                && window(R.id.tv_user_name) != null && Screens.windows().size() >= 4);
        Launcher.getInstance().onSceneChange("Country");
        Run.clock(100);
        // The game scene removes the bar.
        assertTrue(window(R.id.tv_user_name) == null);
    }
}
