/*
 * Sends messages from the SDK to the game: each public method builds a small bean from the nested
 * classes, turns it into JSON with GsonUtil and passes the string to Launcher.onPluginMessage. The
 * device-type methods choose TV-style or phone-style operation from DensityUtil and from D-pad key
 * releases. setHandCoord copies raw resources, whose ids come from ApiConstant, into the app's
 * files directory and then sends the resulting paths. The nested beans are serialized by field
 * name, so their field names are the JSON keys the game receives.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.view.KeyEvent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 稻壳插件消息bean
 */

public class PluginMessage {

    /**
     * Values carried by TVOpt: true for TV operation, false for phone operation.
     */
    public static final boolean OPTION_TV = true;
    public static final boolean OPTION_PHONE = false;
    public static final String TAG = "PluginMessage";

    /**
     * 推送当前设备类型
     */
    public static void pushCurrentDeviceType() {
        LOG.i("初始化小手", "start");
        // A device reported as a phone starts in phone mode; any other device is announced as TV.
        if (DensityUtil.isPhone(null)) {
            onDeviceTypeMessage(OPTION_PHONE);
        } else {
            onDeviceTypeMessage(OPTION_TV);
        }
    }

    public static void pushDeviceTypeByKeyEvent(KeyEvent event) {
        if (event != null) {
            LOG.i("wj", "keyCode:" + event.getKeyCode() + " phone:" + DensityUtil.isPhone(null));
            // Only the four D-pad direction keys count as TV-style input.
            boolean downOk = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
            // Acting on the release alone sends at most one message per key press, not one each
            // for down and up.
            if (event.getAction() == KeyEvent.ACTION_UP && downOk) {
                // A D-pad release on a device currently marked as a phone switches the game to TV
                // operation.
                if (DensityUtil.isPhone(null)) {
                    onDeviceTypeMessage(OPTION_TV);
                } else {
                    // On a TV the TV message is sent again only while login is not complete; once
                    // login is complete, D-pad releases send nothing here.
                    UserLogin userLogin = Launcher.getInstance().getUserLogin();
                    if (userLogin != null) {
                        boolean loginComplete = userLogin.isLoginComplete();
                        if (!loginComplete) {
                            LOG.i(TAG, "当前是TV 默认给游戏推送一次");
                            onDeviceTypeMessage(OPTION_TV);
                        }
                    }
                }
            }

        }
    }



    /**
     * 推送设备操作类型给游戏
     *
     * @param isTVOpt 是否是TV 操作
     */
    public static void onDeviceTypeMessage(boolean isTVOpt) {
        // Any Throwable, from JSON conversion or from the launcher, is logged and swallowed, so
        // callers handling key events never see a failure.
        try {
            if (Launcher.getInstance() != null) {
                LOG.i("onDeviceTypeMessage", String.valueOf(isTVOpt));
                Launcher.getInstance().onPluginMessage(GsonUtil.bean2Json(new TVOpt(isTVOpt)));
                // Runs only after the message was handed to the launcher; if that call throws, the
                // stored flag stays unchanged.
                DensityUtil.setIsPhone(isTVOpt);
            }
        } catch (Throwable e) {
            LOG.i(TAG, "onDeviceTypeMessage error:" + e.getMessage());
        }
    }

    /**
     * 小手配置
     *
     * @param context
     */
    public static void setHandCoord(Context context) {
        try {
            // Without an app name no file names can be built, so nothing is copied or sent.
            if (StringUtils.isEmpty(Launcher.mAppName)) {
                LOG.i("initHandCoord", "appName 为空");
            } else {
                String appName = "";
                // The part before the first dot, lower-cased, becomes the file prefix: for
                // "Game.Tv" it is "game", giving game_forcemove.txt and game_shotcutinfo.txt.
                if (Launcher.mAppName.contains(".")) {
                    LOG.i("initHandCoord", Launcher.mAppName);
                    int i = Launcher.mAppName.indexOf(".");
                    //获取字符串的包名 现在配置文件的名字就是包名
                    appName = Launcher.mAppName.substring(0, i).toLowerCase();
                    LOG.i("initHandCoord", "appName:" + appName);
                } else {
                    appName = Launcher.mAppName.toLowerCase();
                }

                String forceName = appName + "_" + "forcemove";
                String shotName = appName + "_" + "shotcutinfo";
                //特殊配置
                String filterpoint = "filterpoint";
                // These two files use fixed names with no app prefix.
                String pagepool = "pagepool";

                String filePath = context.getFilesDir().getAbsolutePath();
                String forcemoveFilePath = filePath + "/" + forceName + ".txt";
                String shotcutinfoFilePath = filePath + "/" + shotName + ".txt";
                //特殊配置
                String filterpointFilePath = filePath + "/" + filterpoint + ".txt";
                String pagepoolFilePath = filePath + "/" + pagepool + ".txt";

                // Existing copies are deleted first, so each call writes fresh files from the
                // current resources.
                File forFile = new File(forcemoveFilePath);
                File shotFile = new File(shotcutinfoFilePath);

                //特殊配置
                File filterpointFile = new File(filterpointFilePath);
                File pagepoolFile = new File(pagepoolFilePath);
                if (forFile.exists()) {
                    LOG.i("PluginMessage", "坐标配置文件存在");
                    forFile.delete();
                }

                if (shotFile.exists()) {
                    shotFile.delete();
                }

                //特殊配置
                if (filterpointFile.exists()) {
                    filterpointFile.delete();
                }
                //特殊配置
                if (pagepoolFile.exists()) {
                    pagepoolFile.delete();
                }

                LOG.i("initHandCoord", "name1 :" + forceName + " name2:" + shotName);
                // Resource ids for the four files come from ApiConstant; when it returns null,
                // nothing is copied and no message is sent.
                MoveFile moveFile = ApiConstant.getMoveFile();
                int forceId = 0;
                int shotId = 0;
                boolean resultMove = false;
                boolean resultShot = false;

                int filterpointId = 0;
                int pagepoolId = 0;
                boolean resultFilterpoint = false;
                boolean resultPagepool = false;

                if (moveFile != null) {
                    // The force-move and shortcut resources are always opened; if an id does not
                    // resolve, openRawResource throws Resources.NotFoundException, the outer catch
                    // logs it and no paths are sent.
                    forceId = moveFile.getForcemoveId();
                    shotId = moveFile.getShotcutinfoId();
                    filterpointId = moveFile.getFilterPointId();
                    pagepoolId = moveFile.getPagePoolId();
                    //强制移动
                    InputStream inputStream = context.getResources().openRawResource(forceId);
                    //快捷栏
                    InputStream shotcutinfoInput = context.getResources().openRawResource(shotId);

                    resultMove = FileUtil.inputStream2File(inputStream, forcemoveFilePath);
                    resultShot = FileUtil.inputStream2File(shotcutinfoInput, shotcutinfoFilePath);
                    LOG.i("initHandCoord", "resultMove：" + resultMove + " resultShot：" + resultShot);


                    // The filterpoint and pagepool copies happen only when both ids are nonzero;
                    // if either is 0, neither file is written.
                    if (filterpointId != 0 && pagepoolId != 0) {
                        //过滤点配置文件
                        InputStream filterpointInput = context.getResources().openRawResource(filterpointId);
                        //页面汇文件
                        InputStream pagepoolInput = context.getResources().openRawResource(pagepoolId);
                        //单独处理
                        resultFilterpoint = FileUtil.inputStream2File(filterpointInput, filterpointFilePath);
                        resultPagepool = FileUtil.inputStream2File(pagepoolInput, pagepoolFilePath);

                        LOG.i("initHandCoord", "resultFilterPoint：" + resultFilterpoint + " resultPagePool：" + resultPagepool);
                    }

                    // All four paths are sent whatever the copy results were, so the filterpoint
                    // and pagepool paths can name files removed by the deletions above.
                    if (Launcher.getInstance() != null) {
                        Launcher.getInstance().onPluginMessage(GsonUtil.bean2Json(new MoveFile(forcemoveFilePath, shotcutinfoFilePath, filterpointFilePath, pagepoolFilePath)));
                        LOG.i("initHandCoord", "小手配置成功");
                    }


                    // 获取data目录下所有的文件与目录名称
                    String[] names = new File(context.getFilesDir().getAbsolutePath()).list();
                    // Only logs the names found in the files directory.
                    for (String name : names) {
                        LOG.i("initHandCoord", name);
                    }

                } else {
                    LOG.i(TAG, "强制移动文件不存在");
                }
            }

        } catch (Exception e) {
            LOG.i("initHandCoord", "复制文件到data异常" + e.getMessage());
        }

    }

    /**
     * 传入登录状态
     *
     * @param status
     */
    public static void sendLoginStatus(boolean status) {
        // Needs Launcher.getInstance() to be non-null, and nothing here catches an exception, so
        // any failure reaches the caller.
        Launcher.getInstance().onPluginMessage(GsonUtil.bean2Json(new LoginStatus(status)));
    }


    /**
     * 刷新界面
     */
    public static void sendRefreshUi() {
        // Sends a RefreshUI bean whose only field is an empty string.
        Launcher.getInstance().onPluginMessage(GsonUtil.bean2Json(new RefreshUI("")));
    }

    /**
     * 按键响应传递到游戏的messsage
     *
     * @param event
     */
    public static void pushKeyMessage(KeyEvent event) {
        // Key events are forwarded with their key code and action unless Launcher.mAppId is 1007.
        if (Launcher.mAppId != 1007) {
            Launcher.getInstance().onPluginMessage(GsonUtil.bean2Json(new KeyMessage(event.getKeyCode(), event.getAction())));
        }


    }

    /**
     * 传递屏幕宽和高的bean
     *
     * @param context
     */
    public static void pushScreenSize(Context context) {

        //获取屏幕显示高和宽
        int[] widthSize = DisplayHelper.getRealScreenSize(context);
        LOG.i(TAG, String.valueOf(widthSize.length));
        // The helper's result is read as width then height; an array of any other length sends
        // nothing and is only logged.
        if (widthSize.length == 2) {
            Launcher.getInstance().onPluginMessage(GsonUtil.bean2Json(new ScreenSize(widthSize[0], widthSize[1])));
        } else {
            LOG.i(TAG, "获取屏幕宽高错误");
        }
    }

    /**
     * 移动文件
     */
    public static class MoveFile {


        /**
         * MoveFile has two roles: the int-id constructors describe the raw resources read in
         * setHandCoord, and the path constructors build the message sent to the game. Fields
         * belonging to the other role stay 0 or null.
         */
        public MoveFile(String forcemoveFilePath, String shotcutinfoFilePath) {
            this.forcemoveFilePath = forcemoveFilePath;
            this.shotcutinfoFilePath = shotcutinfoFilePath;
        }

        public MoveFile(String forcemoveFilePath, String shotcutinfoFilePath, String filterPointFilePath, String pagePoolFilePath) {
            this.forcemoveFilePath = forcemoveFilePath;
            this.shotcutinfoFilePath = shotcutinfoFilePath;
            this.filterPointFilePath = filterPointFilePath;
            this.pagePoolFilePath = pagePoolFilePath;
        }

        /**
         * 强制移动的文件资源id
         */
        private int forcemoveId;

        /**
         * 快捷栏的文件资源id
         */
        private int shotcutinfoId;

        /**
         * 特殊配置
         */
        private int filterPointId;
        /**
         * 特殊配置
         */
        private int pagePoolId;


        /**
         * Leaves filterPointId and pagePoolId at 0, which makes setHandCoord skip those two files.
         */
        public MoveFile(int forcemoveId, int shotcutinfoId) {
            this.forcemoveId = forcemoveId;
            this.shotcutinfoId = shotcutinfoId;
        }


        public MoveFile(int forcemoveId, int shotcutinfoId, int filterPointId, int pagePoolId) {
            this.forcemoveId = forcemoveId;
            this.shotcutinfoId = shotcutinfoId;
            this.filterPointId = filterPointId;
            this.pagePoolId = pagePoolId;
        }

        /**
         * 强制移动的文件路径
         */
        private String forcemoveFilePath;

        /**
         * 快捷栏的文件路径
         */
        private String shotcutinfoFilePath;

        /**
         * 特殊配置
         */
        private String filterPointFilePath;
        /**
         * 特殊配置
         */
        private String pagePoolFilePath;

        public int getForcemoveId() {
            return forcemoveId;
        }

        public void setForcemoveId(int forcemoveId) {
            this.forcemoveId = forcemoveId;
        }

        public int getShotcutinfoId() {
            return shotcutinfoId;
        }

        public void setShotcutinfoId(int shotcutinfoId) {
            this.shotcutinfoId = shotcutinfoId;
        }

        public int getFilterPointId() {
            return filterPointId;
        }

        public void setFilterPointId(int filterPointId) {
            this.filterPointId = filterPointId;
        }

        public int getPagePoolId() {
            return pagePoolId;
        }

        public void setPagePoolId(int pagePoolId) {
            this.pagePoolId = pagePoolId;
        }
    }

    /**
     * 屏幕宽度大小
     */
    public static class ScreenSize {
        /**
         * Width and height arrive in that order from pushScreenSize.
         */
        public ScreenSize(int width, int height) {
            this.screenWidth = width;
            this.screenHeight = height;
        }

        /**
         * 屏幕宽度
         */
        private int screenWidth;

        /**
         * 屏幕高度
         */
        private int screenHeight;
    }

    /**
     * 发送TV opt 给游戏
     */
    public static class TVOpt {
        public TVOpt(boolean isTVOpt) {
            this.isTVOpt = isTVOpt;
        }

        /**
         * Gson serializes this private field under its own name, so renaming it changes the key
         * the game receives.
         */
        private boolean isTVOpt;//是否是TV 操作

    }


    /**
     * 传递登录状态给插件
     */
    public static class LoginStatus {
        public LoginStatus(boolean loginStatus) {
            this.loginStatus = loginStatus;
        }

        /**
         * Serialized under the key loginStatus, whose value is the flag passed to sendLoginStatus.
         */
        private boolean loginStatus;//是否登录成功
    }


    /**
     * 刷新界面
     */
    public static class RefreshUI {

        public RefreshUI(String refreshUI) {
            this.refreshUI = refreshUI;
        }

        private String refreshUI;
    }

    /**
     * 菜单键等按键点击告知插件
     */
    public static class KeyMessage {
        /**
         * Package-private fields are serialized too; code and action carry the Android KeyEvent
         * integers unchanged.
         */
        public KeyMessage(int code, int action) {
            this.code = code;
            this.action = action;
        }

        int code;
        int action;
    }
}
