/*
 * Builds the login button list for the current channel, saves it as JSON in preferences under
 * USER_LOGIN_BTN_DATA, and then starts login through Launcher.userLogin, so the list is stored
 * before login begins.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.LoginBtnItem;
import com.lordalia.stvgamesdk.plugin.bean.LoginInfo;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import java.util.ArrayList;
import java.util.List;

public class UserLoginEvent extends ObservableEvent {
    public static final String NAME = "userLogin";
    public static final String USER_LOGIN_BTN_DATA = "UserLoginEventLoginBtn";

    @Override
    public void run() {
        //保存用户登陆显示的数据
        LoginInfo loginInfo = new LoginInfo();
        List<LoginBtnItem> loginBtnItems = new ArrayList<>();

        String channelStr = Launcher.mChannel;

        // Channel checks ignore case. Leshi gets buttons 1, 0, 3; the listed channels and shiboyun
        // get only 3; any other channel, for example "huawei", gets 1, 2, 0, in that order.
        if(channelStr.equalsIgnoreCase("leshi")) {
            loginBtnItems.add(new LoginBtnItem(1));
            loginBtnItems.add(new LoginBtnItem(0));
            loginBtnItems.add(new LoginBtnItem(3));
        }
        else if( channelStr.equalsIgnoreCase("iqiyi")
                || channelStr.equalsIgnoreCase("cantvpay")
                || channelStr.equalsIgnoreCase("leyou")
                || channelStr.equalsIgnoreCase("lehaihai")
                || channelStr.equalsIgnoreCase("xiaoqi")
                || channelStr.equalsIgnoreCase("youxifan")
                || channelStr.equalsIgnoreCase("xiongmaowan")
                || channelStr.equalsIgnoreCase("tt")
        ) {
            loginBtnItems.add(new LoginBtnItem(3));
        }
        else if(channelStr.equalsIgnoreCase("shiboyun")) {
            loginBtnItems.add(new LoginBtnItem(3));
        }
        else{
            loginBtnItems.add(new LoginBtnItem(1));
            loginBtnItems.add(new LoginBtnItem(2));
            loginBtnItems.add(new LoginBtnItem(0));
        }

        loginInfo.setLoginBtnItems(loginBtnItems);
        String loginString = GsonUtil.bean2Json(loginInfo);
        LOG.self().hzw("userLogin:" + loginString);
        // Saved as a string so it can be parsed back into LoginInfo.
        PreferenceUitl.getInstance(Launcher.activity).saveString(USER_LOGIN_BTN_DATA, loginString);

        Launcher.userLogin();
    }
}
