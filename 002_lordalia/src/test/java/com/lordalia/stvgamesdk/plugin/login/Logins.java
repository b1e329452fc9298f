package com.lordalia.stvgamesdk.plugin.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginHost;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import testsupport.Run;

/** Steps the login tests share: TV mode, the window on top, typing, what the host and server saw. */
public final class Logins {
    /** The game's screen: the login windows are laid out for landscape. */
    public static final String LANDSCAPE = "w960dp-h540dp-land-mdpi";

    private Logins() {
    }

    /** Makes the device a TV in the way the test host asks (DensityUtil.isTvOption). */
    public static void tv() {
        UiModeManager modes = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Forgets the portrait layout that an earlier test in this JVM left in LoginTvDialog's static
     * field, as a new process would.
     */
    public static void freshChooser() throws ReflectiveOperationException {
        Field ori = LoginTvDialog.class.getDeclaredField("ori");
        ori.setAccessible(true);
        ori.setInt(null, 0);
    }

    /** Waits until a window of that class is on top and returns it. */
    public static <T extends Dialog> T shown(Class<T> type) {
        assertTrue(type.getSimpleName() + " shown", Run.until(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    public static void click(Dialog window, int id) {
        window.findViewById(id).performClick();
        Run.idle();
    }

    public static void type(Dialog window, int id, String text) {
        ((EditText) window.findViewById(id)).setText(text);
    }

    public static String text(Dialog window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** Completes the login under way (PluginHost.awaitLogin) and returns the type it logged in with. */
    public static int loginType() {
        PluginHost.awaitLogin();
        return Launcher.getInstance().getInitInfo().getUserType();
    }

    /** Whether the test host's loginCompleted callback got this user (the host logs it). */
    public static boolean hostLoggedIn(String userName) {
        return logged("hzw", "=====login======" + userName);
    }

    /** How many times the plugin called this SDK server path (net.Api logs each call). */
    public static int calls(String path) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STV_SDK")) {
            if (item.msg.startsWith("Api:http") && item.msg.contains("/sdk" + path + " ")) {
                count++;
            }
        }
        return count;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
