package com.belrevex.engine;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.CommonCallback;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.GetServerListCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.SelectServerCallback;
import com.belrevex.open.fastaccess.channel.ServerPayCallback;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.push.PushCallbackInterface;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
 * <li>{@code payWithParams:ITEM:AMOUNT[:INFO]}: ("payWithParams", activity, PayParams,
 * PayCallback); waits for the pay answer.</li>
 * <li>{@code setUserExtData:K=V;K=V}: ("setUserExtData", activity, the pairs as JSON text); an
 * argument without "=" is passed as the text itself. {@code setUserExtDataMap:K=V;K=V}: the
 * public setUserExtData(activity, Map).</li>
 * <li>{@code sendBIData:METRIC:K=V;K=V}: ("sendBIData", activity, METRIC, the pairs as JSON,
 * SendBICallback); {@code getBiInterface:METRIC:K=V;K=V} sends through getBiInterface(activity);
 * both wait for the BI answer.</li>
 * <li>{@code invokeSpecialFunction:CODE[:TEXT]}: ("invokeSpecialFunction", activity, CODE, a list
 * of TEXT, or of the game's message callback when there is no TEXT).</li>
 * <li>{@code getBalance}, {@code getSpecialFunctionCodes}, {@code getSupportLanguages},
 * {@code switchLanguage:KEY}: executeMethod's answer; {@code getSdkVersion},
 * {@code getMetaDataConfig:KEY}, {@code hasAccountManage}: the public call's answer.</li>
 * <li>{@code switch}, {@code accountManage}, {@code getServerList:TYPE}, {@code selectServer:ID},
 * {@code getProductInfo:ID;ID}, {@code reportData:TYPE:K=V;K=V}, {@code facebookShare:TYPE:PATH}:
 * executeMethod with the game's callbacks; {@code community}, {@code customerService}: the
 * public calls.</li>
 * <li>{@code setServerPayCallback}: registers the game's server pay callback.</li>
 * <li>{@code setPushCallback}, {@code addLocalNotification}, {@code clearLocalNotifications}:
 * through getPushInterface(activity).</li>
 * <li>{@code jni:METHOD[:ARG...]}: a static method of com.belrevex.sango2.MainJniHelper called
 * by name, as the native game calls it through JNI (arguments URL-encoded, e.g. %3A for ":";
 * "true"/"false" for boolean parameters).</li>
 * </ul>
 * Answers are kept as "KIND NAME TEXT", e.g. "init onInitSuccess ...", "login onLoginSuccess
 * uid=100001", "pay onFail ...", "exit onExitSuccess ...", "ret getBalance 0", "bi onResult ...",
 * "message process ...", "serverPay callback {...}", "push addLocalNotification 1",
 * "jni getDiviceName robolectric".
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
                channel.setLoginCallback(LOGIN);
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
        } else if (name.equals("payWithParams")) {
            PayParams params = new PayParams();
            params.setItemName(args[0]);
            params.setAmount(Integer.valueOf(args[1]));
            params.setCallbackInfo(args.length > 2 ? args[2] : null);
            channel.executeMethod(name, activity, params, PAY, null);
            return "pay";
        } else if (name.equals("setUserExtData")) {
            channel.executeMethod(name, activity, args[0].contains("=") ? JSON.toJSONString(pairs(args[0])) : args[0],
                    null, null);
        } else if (name.equals("setUserExtDataMap")) {
            channel.setUserExtData(activity, pairs(args[0]));
        } else if (name.equals("sendBIData")) {
            channel.executeMethod(name, activity, args[0], JSON.toJSONString(pairs(args[1])), BI);
            return "bi";
        } else if (name.equals("getBiInterface")) {
            channel.getBiInterface(activity).sendBIData(args[0], JSON.toJSONString(pairs(args[1])), BI);
            return "bi";
        } else if (name.equals("invokeSpecialFunction")) {
            ArrayList<Object> data = new ArrayList<Object>();
            data.add(args.length > 1 ? args[1] : MESSAGE);
            channel.executeMethod(name, activity, Integer.valueOf(args[0]), data, null);
        } else if (name.equals("getBalance") || name.equals("getSpecialFunctionCodes")
                || name.equals("getSupportLanguages") || name.equals("switchLanguage")) {
            answer("ret", name + " " + channel.executeMethod(name, activity, args.length > 0 ? args[0] : null, null, null));
        } else if (name.equals("getSdkVersion")) {
            answer("ret", name + " " + channel.getSdkVersion());
        } else if (name.equals("getMetaDataConfig")) {
            answer("ret", name + " " + channel.getMetaDataConfig(activity, args[0]));
        } else if (name.equals("hasAccountManage")) {
            answer("ret", name + " " + channel.hasAccountManage());
        } else if (name.equals("switch") || name.equals("accountManage")) {
            channel.executeMethod(name, activity, null, null, null);
        } else if (name.equals("getServerList")) {
            channel.executeMethod(name, activity, args[0], new GetServerListCallback() {
            }, null);
        } else if (name.equals("selectServer")) {
            channel.executeMethod(name, activity, args[0], new SelectServerCallback() {
            }, null);
        } else if (name.equals("getProductInfo")) {
            channel.executeMethod(name, activity, new ArrayList<String>(Arrays.asList(args[0].split(";"))),
                    new ProductCallback() {
                    }, null);
        } else if (name.equals("reportData")) {
            channel.executeMethod(name, activity, args[0], new TreeMap<String, String>(pairs(args[1])), null);
        } else if (name.equals("facebookShare")) {
            channel.executeMethod(name, activity, Integer.valueOf(args[0]), args[1], new FacebookShareCallback() {
            });
        } else if (name.equals("community")) {
            channel.community(activity, null);
        } else if (name.equals("customerService")) {
            channel.customerService(activity);
        } else if (name.equals("setServerPayCallback")) {
            channel.setServerPayCallback(SERVER_PAY);
        } else if (name.equals("setPushCallback")) {
            channel.getPushInterface(activity).setPushCallback(new PushCallbackInterface() {
            });
        } else if (name.equals("addLocalNotification")) {
            answer("push", name + " " + channel.getPushInterface(activity).addLocalNotification(activity, new LocalMessage()));
        } else if (name.equals("clearLocalNotifications")) {
            channel.getPushInterface(activity).clearLocalNotifications(activity);
        } else if (name.equals("jni")) {
            answer("jni", args[0] + " " + jni(args[0], Arrays.copyOfRange(args, 1, args.length)));
        } else {
            Log.w(TAG, "unknown call " + name);
        }
        return null;
    }

    /** @return the pairs of "K=V;K=V" in their order */
    private static Map<String, String> pairs(String text) {
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return pairs;
    }

    /** Calls the static Java method of the game's JNI helper that has this name and arity. */
    private static Object jni(String method, String[] args) {
        try {
            for (Method m : Class.forName("com.belrevex.sango2.MainJniHelper").getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        String arg = URLDecoder.decode(args[i], "UTF-8");
                        values[i] = m.getParameterTypes()[i] == boolean.class ? (Object) Boolean.valueOf(arg) : arg;
                    }
                    return m.invoke(null, values);
                }
            }
            return "no such method";
        } catch (Exception e) {
            return e;
        }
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

    /** The game's login listener, in the form of applicationInit and of setLoginCallback. */
    private static final class GameLogin implements LoginCallback,
            com.belrevex.open.fastaccess.channel.callback.LoginCallback {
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
    }

    private static final GameLogin LOGIN = new GameLogin();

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

    private static final SendBICallback BI = new SendBICallback() {
        @Override
        public void onResult(String message) {
            answer("bi", "onResult " + message);
        }
    };

    private static final CommonCallback MESSAGE = new CommonCallback() {
        @Override
        public void process(String msg) {
            answer("message", "process " + msg);
        }
    };

    private static final ServerPayCallback SERVER_PAY = new ServerPayCallback() {
        @Override
        public void callback(String json) {
            answer("serverPay", "callback " + json);
        }
    };

    private static final ExitCallback EXIT = new ExitCallback() {
        @Override
        public void onExitSuccess(String msg) {
            answer("exit", "onExitSuccess " + msg);
        }
    };
}
