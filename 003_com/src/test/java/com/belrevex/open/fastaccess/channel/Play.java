package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belrevex.GameHost;
import com.belrevex.engine.NativeGame;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.sango2.GameMainActivity;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginByGuestWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Steps the channel tests share: the game's answers, the plugin's account login, the home key. */
public final class Play {
    /** The game's screen: the plugin's windows are laid out for landscape. */
    static final String SCREEN = "w960dp-h540dp-land-mdpi";
    private static final Set<Integer> taken = new HashSet<>();

    private Play() {
    }

    /**
     * Starts the game screen; the engine stand-in makes the given calls. A new process would also
     * start without an earlier test's last login time.
     */
    static ActivityController<GameMainActivity> start(String calls) throws Exception {
        taken.clear();
        Field lastLogin = LoginControlUtil.class.getDeclaredField("lastLoginTime");
        lastLogin.setAccessible(true);
        lastLogin.setLong(null, 0);
        return GameHost.start(calls);
    }

    /** Waits for the game's first answer not yet taken that starts with the prefix, and takes it. */
    static String next(String prefix) {
        assertTrue("an answer " + prefix + " in " + NativeGame.answers(), GameHost.until(() -> find(prefix) >= 0, 15000));
        int i = find(prefix);
        taken.add(i);
        return NativeGame.answers().get(i);
    }

    /** Takes the answers not yet taken that start with the prefix, and returns them. */
    static List<String> rest(String prefix) {
        List<String> rest = new ArrayList<>();
        for (int i; (i = find(prefix)) >= 0; taken.add(i)) {
            rest.add(NativeGame.answers().get(i));
        }
        return rest;
    }

    private static int find(String prefix) {
        List<String> all = NativeGame.answers();
        for (int i = 0; i < all.size(); i++) {
            if (!taken.contains(i) && all.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until a window of that class shows (the latest one, whatever shows over it) and returns it. */
    static <T extends Dialog> T shown(Class<T> type) {
        assertTrue(type.getSimpleName() + " shown", GameHost.until(() -> latest(type) != null, 10000));
        return latest(type);
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /**
     * Logs in with the plugin's login chooser's 账号登录: with that platform account, or on a channel
     * that signs in through its own SDK, with the device's channel account. Returns the game's answer
     * to this login: the login answers that came before it (e.g. a refused earlier login) are taken.
     */
    public static String login(String account) {
        LoginTvDialog chooser = shown(LoginTvDialog.class);
        rest("login ");
        chooser.findViewById(R.id.plugin_login_guest).performClick();
        GameHost.until(() -> latest(LoginByGuestWindow.class) != null || find("login ") >= 0, 10000);
        LoginByGuestWindow window = latest(LoginByGuestWindow.class);
        if (window != null) {
            ((EditText) window.findViewById(R.id.et_account)).setText(account);
            ((EditText) window.findViewById(R.id.et_pwd)).setText("pass1234");
            window.findViewById(R.id.bt_login_xy).performClick();
        }
        return loginAnswer();
    }

    /** Waits for the game's login answer, closing the real-name window that the online config asks for. */
    static String loginAnswer() {
        GameHost.until(() -> latest(CertificationDialog.class) != null || find("login ") >= 0, 10000);
        if (latest(CertificationDialog.class) != null) {
            latest(CertificationDialog.class).findViewById(R.id.btn_close).performClick();
        }
        return next("login ");
    }

    /** The system's "close system dialogs" broadcast of a home key press, then the game goes to the background. */
    static void home(ActivityController<GameMainActivity> game) {
        game.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        game.pause().stop();
    }

    /** @return the native methods of the game the Java side called (the engine stand-in logs each) */
    static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HLHelper")) {
            calls.add(item.msg.replaceAll(".*MainJniHelper\\.(\\w+)\\(.*", "$1"));
        }
        return calls;
    }
}
