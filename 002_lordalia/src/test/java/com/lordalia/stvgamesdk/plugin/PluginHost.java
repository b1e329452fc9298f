package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.analysis.Analysis;
import com.lordalia.paylib.StvPay;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.ClickUtil;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.utils.UserNameManager;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.GiftDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginSmsWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginWeichatWindow;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMineDialog;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import standin.PluginRoutes;
import standin.StandInServer;
import testsupport.Run;

/**
 * The plugin's start as the tests use it: the test host MainActivity against the stand-in server,
 * a login as a player makes it, and the steps the tests share on its windows.
 */
public final class PluginHost {
    /** The application of the test that started last: a new one means a new test. */
    private static Application started;
    private static long phones = 13700000000L;

    private PluginHost() {
    }

    /**
     * Starts the server and the test host, and waits until the init chain and the online config
     * have answered. A test's first start begins as a new process would ({@link #fresh()}).
     */
    public static ActivityController<MainActivity> start() throws Exception {
        if (started != RuntimeEnvironment.getApplication()) {
            fresh();
        }
        StandInServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("init chain answered", Run.until(() -> Launcher.getInstance() != null
                && Launcher.getInstance().getInitInfo() != null
                && Analysis.getOnlineConfigParams("certification") != null, 10000));
        Run.idle();
        return controller;
    }

    /**
     * Forgets what earlier tests in this JVM left in statics that outlive Launcher.releaseSDK():
     * the windows and managers made with their activity, the chooser's last orientation, the last
     * key time, the image loaders (whose loads under way at a test's end never finish, and later
     * loads of the same image wait on them), the pay windows' flip timers (which would go on
     * flipping the old windows in this test), the stand-in server's accounts, codes and orders,
     * and the online config fetched last. Then lets the clock (each test starts it at 100 ms) run
     * a minute, as a device has been up a while before a game starts: AdControl posts at an
     * uptime of 500 ms, ClickUtil debounces from time 0.
     */
    public static void fresh() throws Exception {
        started = RuntimeEnvironment.getApplication();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        set(ClickUtil.class, "lastClickTime", 0L);
        set(MenubarManager.class, "manager", null);
        set(UserNameManager.class, "manager", null);
        set(UserMineDialog.class, "userMineDialog", null);
        set(KeyEventInvocationHandler.class, "countSyncWindow", null);
        set(LoginTvDialog.class, "ori", 0);
        set(Picasso.class, "singleton", null);
        set(Glide.class, "glide", null);
        stopPayTimers();
        UserCenterDialog.userCenterDialog = null;
        FloatMenuBtnWindow.ucRedPoint = null;
        FloatMenuBtnWindow.map.clear();
        for (Class<?> type : new Class<?>[]{PluginRoutes.class, Class.forName("standin.PayRoutes"), Analysis.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (Map.class.isAssignableFrom(field.getType())
                        || Collection.class.isAssignableFrom(field.getType()))) {
                    field.setAccessible(true);
                    Object state = field.get(null);
                    if (state instanceof Map) {
                        ((Map<?, ?>) state).clear();
                    } else {
                        ((Collection<?>) state).clear();
                    }
                }
            }
        }
    }

    /** Stops the flip timers of the pay QR windows, which post to the main thread every 3 s of real time. */
    public static void stopPayTimers() throws ReflectiveOperationException {
        for (String name : new String[]{"qrDialog", "phoneQrDialog"}) {
            Object pay = field(StvPay.class, name).get(null);
            if (pay != null) {
                Timer timer = (Timer) field(pay.getClass(), "detectTimer").get(pay);
                if (timer != null) {
                    timer.cancel();
                }
                ((Handler) field(pay.getClass(), "h").get(pay)).removeCallbacksAndMessages(null);
            }
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Makes the device a TV (remote control) in the way the test host asks (DensityUtil.isTvOption). */
    public static void tv() {
        UiModeManager modes = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Logs a new phone account in as a player does: the chooser's phone button (on a TV after the
     * WeChat window's other way) unless the phone login shows already (e.g. the wallet's), the
     * number, the SMS code the server sent; then closes the real-name window the online config
     * asks for and the new account's gift notice. Returns the account (its phone number).
     */
    public static String login() {
        String phone = String.valueOf(++phones);
        Run.until(() -> find(LoginWeichatWindow.class) != null || find(LoginTvDialog.class) != null
                || find(LoginSmsWindow.class) != null, 10000);
        if (find(LoginWeichatWindow.class) != null) {
            click(find(LoginWeichatWindow.class), R.id.btn_other_way);
        }
        if (find(LoginSmsWindow.class) == null) {
            click(shown(LoginTvDialog.class), R.id.plugin_login_phone);
        }
        LoginSmsWindow sms = shown(LoginSmsWindow.class);
        type(sms, R.id.plugin_et_phone, phone);
        click(sms, R.id.bt_getCode_plugin);
        assertTrue("SMS code sent", Run.until(() -> PluginRoutes.smsCode(phone) != null, 10000));
        type(sms, R.id.plugin_et_code, PluginRoutes.smsCode(phone));
        click(sms, R.id.bt_login_plugin);
        awaitLogin(phone);
        click(shown(GiftDialog.class), R.id.btn_ok);
        return phone;
    }

    public static void awaitLogin() {
        awaitLogin(null);
    }

    /**
     * Waits for a login under way: closes the real-name window that the online config asks for
     * and waits until the login completes, with that account if one is given (for a login that
     * replaces another account).
     */
    public static void awaitLogin(String account) {
        BooleanSupplier done = () -> Launcher.getInstance().getUserLogin().isLoginComplete()
                && (account == null || account.equals(InitInfo.getUserName(null)));
        Run.until(() -> find(CertificationDialog.class) != null || done.getAsBoolean(), 10000);
        if (find(CertificationDialog.class) != null) {
            click(find(CertificationDialog.class), R.id.btn_close);
        }
        assertTrue("login completed", Run.until(done, 10000));
    }

    /** Logs out with the test host's logout button and its confirm window. */
    public static void logout(MainActivity host) {
        click(host.getWindow().getDecorView(), R.id.btn_logout);
        click(shown(MyAlertDialog.class), R.id.alert_dia_ok);
    }

    /** Waits until a window of that class shows and returns the newest such. */
    public static <T extends Dialog> T shown(Class<T> type) {
        assertTrue(type.getSimpleName() + " shown", Run.until(() -> find(type) != null, 10000));
        return find(type);
    }

    /** The newest window of that class that shows, or null. */
    public static <T extends Dialog> T find(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        Run.idle();
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The SDK server paths the plugin called, in order, e.g. "/user/initInfo" (net.Api logs each call). */
    public static List<String> serverCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STV_SDK")) {
            if (item.msg.startsWith("Api:http")) {
                String url = item.msg.substring(4, item.msg.indexOf(' '));
                calls.add(url.substring(url.indexOf("/sdk/") + 4));
            }
        }
        return calls;
    }
}
