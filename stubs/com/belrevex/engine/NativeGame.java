package com.belrevex.engine;

import android.app.Activity;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for the native game (its library is not part of this project). Once the game screen
 * is up it makes, on the GL thread, the channel calls a run asks for, the way the native game
 * makes them: through {@code ChannelInterfaceProxy.executeMethod} with the game activity first.
 * It logs each answer the channel gives the game and keeps it for tests ({@link #answers()}).
 * <p>
 * The calls come from the system property {@code game.calls} when the screen starts, or from
 * {@link #call(String)}: calls separated by ",", each a name followed by its arguments, all
 * separated by ":". A call whose answer the game waits for holds the next call back until that
 * answer came.
 * <ul>
 * <li>{@code applicationInit}: ("applicationInit", activity, InitCallback, LoginCallback,
 * PayCallback); waits for the init answer.</li>
 * <li>{@code login}: ("login", activity, null); waits for the login answer.</li>
 * <li>{@code pay:ITEM:AMOUNT[:INFO]}: ("pay", activity, ITEM, AMOUNT in fen, INFO, the game's
 * callback info); waits for the pay answer.</li>
 * <li>{@code logout}: ("logout", activity, null).</li>
 * <li>{@code exit}: ("exit", activity, null, ExitCallback); waits for the exit answer.</li>
 * </ul>
 * Answers are kept as "KIND NAME TEXT", e.g. "init onInitSuccess ...", "login onLoginSuccess
 * uid=100001", "pay onFail ...", "exit onExitSuccess ...".
 */
public final class NativeGame {
    private static final String TAG = "NativeGame";
    private static final List<String> answers = new ArrayList<String>();
    private static final Deque<String[]> pending = new ArrayDeque<String[]>();
    private static Activity activity;
    private static ChannelInterface channel;
    /** The kind of answer the current call waits for, or null. */
    private static String waitingFor;

    private NativeGame() {
    }

    /** Called by the game screen once it is up: starts the calls of "game.calls". */
    public static void start(final Activity gameActivity, final ChannelInterface channelInterface) {
        synchronized (answers) {
            answers.clear();
        }
        onGLThread(new Runnable() {
            @Override
            public void run() {
                activity = gameActivity;
                channel = channelInterface;
                pending.clear();
                waitingFor = null;
                channel.setLoginCallback(new com.belrevex.open.fastaccess.channel.callback.LoginCallback() {
                    @Override
                    public void onLoginSuccess(UserLoginResponse response) {
                        answer("login", "onLoginSuccess uid=" + response.getUid());
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        answer("login", "onLoginFailed " + msg);
                    }

                    @Override
                    public void onLogout(String msg) {
                        answer("logout", "onLogout " + msg);
                    }
                });
            }
        });
        call(System.getProperty("game.calls", ""));
    }

    /** Queues more calls (same format as "game.calls"). */
    public static void call(final String calls) {
        onGLThread(new Runnable() {
            @Override
            public void run() {
                for (String call : calls.split(",")) {
                    if (!call.trim().isEmpty()) {
                        pending.add(call.trim().split(":"));
                    }
                }
                next();
            }
        });
    }

    /** @return the answers the game got so far */
    public static List<String> answers() {
        synchronized (answers) {
            return new ArrayList<String>(answers);
        }
    }

    private static void next() {
        while (waitingFor == null && !pending.isEmpty()) {
            String[] call = pending.poll();
            Log.i(TAG, "call " + Arrays.toString(call));
            waitingFor = call(call[0], Arrays.copyOfRange(call, 1, call.length));
        }
    }

    /**
     * Makes one call; a new call is one more branch here.
     *
     * @return the kind of answer to wait for, or null
     */
    private static String call(String name, String[] args) {
        if (name.equals("applicationInit")) {
            channel.executeMethod(name, activity, INIT, LOGIN, PAY);
            return "init";
        } else if (name.equals("login")) {
            channel.executeMethod(name, activity, null, null, null);
            return "login";
        } else if (name.equals("pay")) {
            channel.executeMethod(name, activity, args[0], Integer.valueOf(args[1]),
                    args.length > 2 ? args[2] : null);
            return "pay";
        } else if (name.equals("logout")) {
            channel.executeMethod(name, activity, null, null, null);
            return null;
        } else if (name.equals("exit")) {
            channel.executeMethod(name, activity, null, EXIT, null);
            return "exit";
        }
        Log.w(TAG, "unknown call " + name);
        return null;
    }

    private static void answer(final String kind, String text) {
        Log.i(TAG, "answer " + kind + " " + text);
        synchronized (answers) {
            answers.add(kind + " " + text);
        }
        onGLThread(new Runnable() {
            @Override
            public void run() {
                if (kind.equals(waitingFor)) {
                    waitingFor = null;
                    next();
                }
            }
        });
    }

    private static void onGLThread(Runnable runnable) {
        HLHelper.getsHLHelperListener().runOnGLThread(runnable);
    }

    private static final InitCallback INIT = new InitCallback() {
        @Override
        public void onInitSuccess(String msg) {
            answer("init", "onInitSuccess " + msg);
        }

        @Override
        public void onInitFail(String msg) {
            answer("init", "onInitFail " + msg);
        }
    };

    private static final LoginCallback LOGIN = new LoginCallback() {
        @Override
        public void onLoginSuccess(UserLoginResponse response) {
            answer("login", "onLoginSuccess uid=" + response.getUid());
        }

        @Override
        public void onLoginFailed(String msg) {
            answer("login", "onLoginFailed " + msg);
        }
    };

    private static final PayCallback PAY = new PayCallback() {
        @Override
        public void onSuccess(String msg) {
            answer("pay", "onSuccess " + msg);
        }

        @Override
        public void onFail(String msg) {
            answer("pay", "onFail " + msg);
        }
    };

    private static final ExitCallback EXIT = new ExitCallback() {
        @Override
        public void onExitSuccess(String msg) {
            answer("exit", "onExitSuccess " + msg);
        }
    };
}
