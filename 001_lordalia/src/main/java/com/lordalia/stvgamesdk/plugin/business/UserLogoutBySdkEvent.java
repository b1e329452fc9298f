/*
 * Handles an exit or logout request from the SDK. When the UI state allows it, showExit picks
 * between the Launcher's own exit screen and the third-party XYSDK logout or exit, based on
 * whether an account is saved locally, whether the logout UI is active and whether the channel is
 * a third-login channel.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.content.Context;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

import java.util.Arrays;

public class UserLogoutBySdkEvent extends ObservableEvent {

    public static final String NAME = "UserLogoutBySdkEvent";

    //第三方登陆的channel
    private static String[] thirdLoginChannels = {
            "tt",
            "leyou",
            "xiaoqi",
            "youxifan",
            "lehaihai",
            "xiongmaowan"
    };

    @Override
    public void run() {
        LOG.i("UserLogoutBySdkEvent", "开始执行退出1");
        // Needs a Launcher with a context, since showExit reads the saved user name from it.
        if(Launcher.getInstance() != null && Launcher.getInstance().getContext() != null) {
            LOG.i("UserLogoutBySdkEvent", "开始执行退出2");
            if (UiName.isCanShow() || UiName.isLogoutUi()) {
                showExit();
            }
        }
    }

    public static void showExit(){

        //本地保存的账号
        String userName = InitInfo.getUserName(Launcher.getInstance().getContext());
        LOG.i("UserLogoutBySdkEvent", "userName:" + userName);
        PluginMessage.sendRefreshUi();
        LOG.i("UserLogoutBySdkEvent", "showExit 1");

        LOG.i("UserLogoutBySdkEvent", "isLogoutUi->" + (UiName.isLogoutUi()));

        LOG.i("UserLogoutBySdkEvent", "showExit 2");
        // A saved account with the logout UI active means logout: third-login channels call XYSDK
        // logout, and all others call showExit(1).
        if (!StringUtils.isEmpty(userName) && UiName.isLogoutUi()) {
            LOG.i("UserLogoutBySdkEvent", "showExit 3");

            if(isThirdLoginChannel()) {
                try {
                    XYSDK.getInstance().logout();
                }catch (Throwable t){
                    // A failing third-party SDK call is only logged so the rest of the flow goes
                    // on.
                    LOG.i("UserLogoutBySdkEvent", "注销异常 不影响其他逻辑:" + t.getMessage());
                }
            }else {
                Launcher.getInstance().showExit(1);
            }
        } else {
            LOG.i("UserLogoutBySdkEvent", "showExit 4");

            // "xiaoqi" is in the third-login list but still takes the Launcher's exit screen here,
            // while for example "tt" calls XYSDK exit.
            if("xiaoqi".equals(Launcher.mChannel) || !isThirdLoginChannel()) {
                //非第三方登陆走该代码
                Launcher.getInstance().showExit(0);
            }else {//第三方登陆的走以下代码,退出时调用第三方登陆逻辑
                try {
                    Context context = Launcher.getInstance().getContext();
                    //sango2 包先调用 onExit
                    if (context.getPackageName().contains("sango2")) {
                        Launcher.getInstance().onExit();
                    }
                    XYSDK.getInstance().exit();
                } catch (Throwable t) {
                    LOG.i("UserLogoutBySdkEvent", "退出异常 不影响其他逻辑:" + t.getMessage());
                }
            }
        }
    }

    public static boolean isThirdLoginChannel(){
        boolean flag = false;
        // A null channel returns false, which makes every caller treat it as a non-third-login
        // channel.
        if(Launcher.mChannel != null && Arrays.asList(thirdLoginChannels).contains(Launcher.mChannel)){
            flag = true;
        }
        return flag;
    }
}
