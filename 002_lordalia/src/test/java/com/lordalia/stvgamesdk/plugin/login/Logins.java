package com.lordalia.stvgamesdk.plugin.login;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginHost;

import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** What the login tests check: the login type, what the host and the server saw. */
public final class Logins {
    /** The game's screen: the login windows are laid out for landscape. */
    public static final String LANDSCAPE = "w960dp-h540dp-land-mdpi";

    private Logins() {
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

    /** How many times the plugin called this SDK server path. */
    public static int calls(String path) {
        return Collections.frequency(PluginHost.serverCalls(), path);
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
