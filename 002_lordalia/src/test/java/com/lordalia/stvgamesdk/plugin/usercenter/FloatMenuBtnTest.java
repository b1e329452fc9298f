/*
 * Tests the floating menu button of a player who is logged in. The UserCenterHost base starts the
 * host and logs in before each test, and releases everything afterwards. The first test follows
 * the button through opening the user center, logout, a new login and the release of the host. The
 * second drags the button, checks that it snaps to the right edge of the 960 px-wide mdpi screen,
 * waits until idleness weakens it, and restores it with a touch. Other user-center tests also call
 * floatButton and touch.
 */
package com.lordalia.stvgamesdk.plugin.usercenter;

import static com.lordalia.stvgamesdk.plugin.PluginHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;

import org.junit.Test;

import testsupport.Run;
import testsupport.Screens;

/** The floating menu button of a logged-in player. */
public class FloatMenuBtnTest extends UserCenterHost {

    /**
     * Returns the root of the first window that contains btn_menu, or null if there is none.
     * Callers need the root because its layout params hold the window's position.
     */
    public static View floatButton() {
        for (View root : Screens.windows()) {
            if (root.findViewById(R.id.btn_menu) != null) {
                return root;
            }
        }
        return null;
    }

    /**
     * Builds an event at the current uptime, with meta state 0, and hands it straight to the view,
     * skipping the window's own dispatch.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void shownAfterLoginOpensTheUserCenterAndGoesOnLogoutAndRelease() throws Exception {
        // The login in the base setup has already shown the button.
        assertTrue(FloatMenuBtnWindow.isFloatShowing());
        floatButton().findViewById(R.id.btn_menu).performClick();
        UserCenterDialog center = shown(UserCenterDialog.class);
        key(center, android.view.KeyEvent.KEYCODE_BACK);
        closes(center, "BACK closes the user center");
        PluginHost.logout(host.get());
        // Logout can hide the button after posted work, so the test waits rather than asserting at
        // once.
        assertTrue("dismissed on logout", until(() -> !FloatMenuBtnWindow.isFloatShowing()));
        PluginHost.login();
        assertTrue(FloatMenuBtnWindow.isFloatShowing());
        host.pause().stop().destroy();
        // Checked straight after destroy, with no wait, so the release must dismiss the button
        // synchronously.
        assertFalse("dismissed on release", FloatMenuBtnWindow.isFloatShowing());
    }

    @Test
    public void dragSnapsToTheNearEdgeThenIdleWeakensAndATouchRestores() {
        View root = floatButton();
        View button = root.findViewById(R.id.btn_menu);
        // The drag goes from x 20 to x 800 on a screen 960 px wide. That ends past the middle, so
        // the button should snap to the right.
        touch(button, MotionEvent.ACTION_DOWN, 20, 270);
        touch(button, MotionEvent.ACTION_MOVE, 800, 300);
        touch(button, MotionEvent.ACTION_UP, 800, 300);
        // 400 ms of looper time lets the snap finish before the position is read.
        Run.clock(400);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // params.x equals 960 minus the window's width when the button sits flush with the right
        // edge.
        assertEquals("snapped right", 960 - root.getWidth(), params.x);
        // The idle time is read from the wall clock: let it pass while the looper's clock runs.
        assertTrue("weakened", until(() -> {
            Run.clock(250);
            return FloatMenuBtnWindow.isFloatingWeaken();
        }));
        assertEquals(0.5f, button.getAlpha(), 0.01f);
        // When weakened, the button moves three quarters of its width off screen, using integer
        // division: a 50 px button gives 50/4*3 = 36.
        assertEquals(960 - root.getWidth() + button.getWidth() / 4 * 3, params.x);
        // A single DOWN with no UP is enough to restore the button, once 400 ms of looper time has
        // run.
        touch(button, MotionEvent.ACTION_DOWN, 950, 300);
        Run.clock(400);
        assertFalse(FloatMenuBtnWindow.isFloatingWeaken());
        assertEquals(1f, button.getAlpha(), 0.01f);
    }
}
