/*
 * Intercepts key events through a dynamic proxy. The first argument of each proxied call is taken
 * as a KeyEvent and forwarded to the game through PluginMessage. The key code then decides what
 * else happens: ad-click counting for D-pad and confirm keys, the user center for MENU (or key 1
 * on one channel), and suppressing BACK for some app ids and UI screens. The static helpers open a
 * shared CountSyncWindow or the UserCenterDialog and report an "ACC_TV_clickMenu" event tagged
 * with the login type. lastClickTime is per-instance state used to detect a double press of BACK.
 */
package com.lordalia.stvgamesdk.plugin.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.ad.MyLOG;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.OnlineSwitchUtils;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.business.UiName;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.utils.ClickUtil;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.windows.CountSyncWindow;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * keyevent Interceptor
 */
public class KeyEventInvocationHandler implements InvocationHandler{
    private final static String TAG = "KeyEventInvocationHandler";
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static and created on first use, so onMenuClicked and onMenuClickedUserCenter share one
     * window and reuse it on later presses.
     */
    private static CountSyncWindow countSyncWindow;
    /**
     * Time of the last BACK release on "CountryWarMap" for app 1007 that did not complete a double
     * press.
     */
    private long lastClickTime;
    private long clickTimes;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        KeyEvent event = null;
        if (args != null && args.length > 0) {
            event = (KeyEvent) args[0];
        }
        int keyCode = event.getKeyCode();
        MyLOG.CC("keyevent code = " + keyCode + " action" + event.getAction());
        //judge devicetype by keyevent
        PluginMessage.pushDeviceTypeByKeyEvent(event);
        //push to game
        PluginMessage.pushKeyMessage(event);
        // Only ACTION_UP is counted, so one press of these keys adds one click to the ad control
        // rather than two.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            if (event.getAction() == KeyEvent.ACTION_UP && Launcher.getInstance() != null) {
                AdControl adControl = Launcher.getInstance().getAdControl();
                if (adControl != null) {
                    adControl.clickManyTimes();
                }
            }
        }
        // The user center opens only on key down and when ClickUtil does not report a fast repeat;
        // showExitForHlsg runs for both down and up.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!ClickUtil.isFastClick()) {
                    showUserCenter();
                }
            }
            showExitForHlsg();
        }
        //for xiaoy
        if (keyCode == KeyEvent.KEYCODE_1 && ApiConstant.CHANNEL_SHIBOYUN_XIAOY.equals(Launcher.mChannel)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!ClickUtil.isFastClick()) {
                    showUserCenter();
                }
            }
        }

        // BACK handling needs the ad control to read the current UI name; without a Launcher
        // instance or ad control, BACK falls through and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && Launcher.getInstance() != null && Launcher.getInstance().getAdControl() != null) {
            String currentUiName = Launcher.getInstance().getAdControl().getCurrentUIName();
            // for 胡莱三国
            if (Launcher.mAppId == 1007) {
                if ("gui/option.uib".equals(currentUiName)) {
                    LOG.i(TAG, "屏蔽返回键");
                    return true;
                }
                //双击退出游戏
                if ("CountryWarMap".equals(currentUiName) && event.getAction() == KeyEvent.ACTION_UP) {
                    long clickTime = System.currentTimeMillis() - lastClickTime;
                    if (clickTime < 500) {
                        LOG.i(TAG, "双击事件:" + clickTime);
                        showExitForHlsg();
                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            } else if (Launcher.mAppId == 1021) {
                LOG.i(TAG, "Launcher.mAppId = " + Launcher.mAppId);
                // On a phone, BACK always passes through for app 1021. On other devices it is
                // blocked on every screen except loginui, optionui and exitui.
                if (!DensityUtil.isPhone(null)) {
                    LOG.i(TAG, "currentUiName = " + currentUiName);
                    if (!"loginui".equals(currentUiName) && !"optionui".equals(currentUiName) && !"exitui".equals(currentUiName)) {
                        LOG.i(TAG, "屏蔽返回键2");
                        return true;
                    }
                }
            } else if (Launcher.mAppId >= 1022 && Launcher.mAppId != 1024) {
                return true;
            } else if ("optionui".equals(currentUiName) || "optionui2".equals(currentUiName)) {
                return true;
            }
        }
        MyLOG.CC("keyevent code 交给游戏端处理");
        if (DensityUtil.isPhone(null)) {
            return false;
        }
        return false;
    }

    /**
     * The exit prompt needs app 1007 on a non-phone device; showExit additionally requires the
     * current UI to be "CountryWarMap".
     */
    private void showExitForHlsg() {
        if (Launcher.mAppId == 1007 && !DensityUtil.isPhone(null)) {
            showExit();
        }
    }

    /**
     * Shows the sync window only once Launcher reports isSyncAccountTime() and the device is not a
     * phone; it also hides the menu-bar guide and logs the login type.
     */
    public static void onMenuClicked() {
        if (Launcher.getInstance() != null) {
            boolean isSyncTime = Launcher.getInstance().isSyncAccountTime();
            //只有在满足同步事件后在弹出该界面
            if (isSyncTime && !DensityUtil.isPhone(Launcher.getInstance().getContext())) {
                if (countSyncWindow == null) {
                    countSyncWindow = new CountSyncWindow(Launcher.getInstance().getContext());
                }
                if (!countSyncWindow.isShowing()) {
                    countSyncWindow.show();
                }
                MenubarManager.getInstance(Launcher.getInstance().getContext()).hideGuide();

                UserLogin userLogin = Launcher.getInstance().getUserLogin();
                eventStatistics(userLogin);
            }
        }
    }

    /**
     * Gated on a completed login or the "sync" online switch being open for the current channel.
     * getUserLogin() must return non-null here because isLoginComplete() is called on it before
     * any check.
     */
    public static void onMenuClickedUserCenter() {
        if (Launcher.getInstance() != null) {
            UserLogin userLogin = Launcher.getInstance().getUserLogin();
            boolean isXyesportSync = OnlineSwitchUtils.getInstance().isSwitchOpen("sync", Launcher.mChannel);
            if (userLogin.isLoginComplete()||isXyesportSync) {
                if (!DensityUtil.isPhone(Launcher.getInstance().getContext())) {
                    if (countSyncWindow == null) {
                        countSyncWindow = new CountSyncWindow(Launcher.getInstance().getContext());
                    }
                    if (!countSyncWindow.isShowing()) {
                        countSyncWindow.show();
                    }
                    MenubarManager.getInstance(Launcher.getInstance().getContext()).hideGuide();
                    eventStatistics(userLogin);
                }
            }
        }
    }

    /**
     * 显示用户中心
     */
    public void showUserCenter() {
        // For app 1007 on a non-phone device, MENU does nothing on "CountryWarMap"; invoke's
        // showExitForHlsg can still show the exit prompt there.
        if (Launcher.mAppId == 1007 && !DensityUtil.isPhone(null) && UiName.isThisUi("CountryWarMap")) {
            LOG.i(TAG, "胡莱大地图页面，不做处理");
            return;
        }
        // Acts only while the floating menu button is visible. If that button is in its weakened
        // state, the press restores the button instead of opening the user center.
        if (Launcher.getInstance()!=null&&FloatMenuBtnWindow.isFloatShowing()) {
            if (FloatMenuBtnWindow.isFloatingWeaken()) {
                FloatMenuBtnWindow.resetFloatMenuBtn();
            } else {
                showUserCenterByMenu();
                UserLogin userLogin = Launcher.getInstance().getUserLogin();
                eventStatistics(userLogin);
            }
        }
    }


    /**
     * Maps user type 0 to 3 onto Guest, WeiXin, SMS and Other; any other value sends an empty
     * label. Nothing is sent when the login or its InitInfo is null.
     */
    private static void eventStatistics(UserLogin userLogin) {
        if (userLogin != null) {
            InitInfo initInfo = userLogin.getInitInfo();
            if (initInfo != null) {
                int userType = initInfo.getUserType();
                String loginType = "";
                switch (userType) {
                    case 0:
                        loginType = "Guest";
                        break;
                    case 1:
                        loginType = "WeiXin";
                        break;
                    case 2:
                        loginType = "SMS";
                        break;
                    case 3:
                        loginType = "Other";
                        break;
                }
                UMEvent.onEvent(Launcher.getInstance().getContext(), "ACC_TV_clickMenu", loginType);
            }
        }
    }

    /**
     * Expects Launcher.getInstance() to be non-null; callers in this class check it first.
     */
    public static void showUserCenterByMenu() {
        UserCenterDialog.showUserCenter(Launcher.getInstance().getContext());
        MenubarManager.getInstance(Launcher.getInstance().getContext()).hideGuide();
    }

    private void showExit() {
        if (Launcher.getInstance() != null && Launcher.getInstance().getAdControl() != null) {
            String currentUiName = Launcher.getInstance().getAdControl().getCurrentUIName();
            if (!StringUtils.isEmpty(currentUiName) && currentUiName.equals("CountryWarMap")) {
                Launcher.getInstance().showExit(0);
            }
        }
    }

}
