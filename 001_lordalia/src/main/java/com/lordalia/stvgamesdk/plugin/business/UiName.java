/*
 * Holds the UI names that the launcher's AdControl can report as current, and answers checks
 * against that current name. One check asks whether it is a login or option screen, one asks
 * whether it equals a given name, and one asks whether something may be shown now. Each check
 * reads the name from the AdControl, and when that control is missing every check returns false.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

public class UiName {
    public static final String Guide = "Guide";
    public static final String Country = "Country";
    public static final String CountryWarMap = "CountryWarMap";
    public static final String exitui = "exitui";
    public static final String loginui = "loginui";
    public static final String optionui = "optionui";
    public static final String login_m_uib = "gui/login_m.uib";
    public static final String option_uib = "gui/option.uib";
    public static final String notice_uib = "gui/loading_notice.uib";
    public static final String server_layer = "server_layer";


    /**
     * 登录界面判断
     * */
    public static boolean isLogoutUi() {
        // The result starts true only when a launcher exists. It stays true only if the current
        // name is one of five login or option screens, such as "server_layer". A missing control
        // or an empty name gives false.
        boolean isLogin = Launcher.getInstance() != null;
        if (isLogin) {
            AdControl control = Launcher.getInstance().getAdControl();
            if (control != null && !StringUtils.isEmpty(control.getCurrentUIName())) {
                boolean onLoginUi = control.getCurrentUIName().equals(server_layer) || control.getCurrentUIName().equals(login_m_uib) || control.getCurrentUIName().equals(option_uib) || control.getCurrentUIName().equals(loginui) || control.getCurrentUIName().equals(optionui);
                isLogin = !StringUtils.isEmpty(control.getCurrentUIName()) && onLoginUi;
            } else {
                isLogin = false;
            }
        }
        return isLogin;
    }

    public static boolean isThisUi(String uiName) {
        AdControl control = Launcher.getInstance() == null ? null : Launcher.getInstance().getAdControl();
        // The given name is the receiver, so it must be non-null, and it is compared exactly, case
        // included, against the current name.
        return control != null && uiName.equals(control.getCurrentUIName());
    }

    public static boolean isCanShow() {
        AdControl control = Launcher.getInstance().getAdControl();
        boolean couldShow = false;
        if (control != null) {
            // An empty current name allows showing for any app id.
            if (StringUtils.isEmpty(control.getCurrentUIName())) {
                couldShow = true;
            } else {
                // For app id 1007, only Guide and Country allow showing, plus CountryWarMap when
                // DensityUtil.isPhone(null) is true; for example, CountryWarMap gives false when
                // that check is false. Every other app allows showing only while the current name
                // is exitui.
                if (Launcher.mAppId == 1007) {
                    LOG.i("UiName", "currentName->" + control.getCurrentUIName());
                    if (!StringUtils.isEmpty(control.getCurrentUIName())) {
                        if (DensityUtil.isPhone(null)) {
                            if (control.getCurrentUIName().equals(CountryWarMap) || control.getCurrentUIName().equals(Guide) || control.getCurrentUIName().equals((Country))) {
                                couldShow = true;
                            }
                        } else {
                            if (control.getCurrentUIName().equals(Guide) || control.getCurrentUIName().equals((Country))) {
                                couldShow = true;
                            }
                        }
                    } else {
                        couldShow = true;
                    }
                } else {
                    couldShow = control.getCurrentUIName().equals(exitui);
                }
            }
        }
        return couldShow;
    }
}
