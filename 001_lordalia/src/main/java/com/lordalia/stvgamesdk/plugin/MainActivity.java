/*
 * Hosts the game SDK in a full-screen test activity. onCreate builds a LaunchParameter that
 * carries an Observable and the sdkInterface callback object, and hands it to Launcher.launch. It
 * then sets up analytics from the same parameter and asks for a user login. The SDK reports back
 * through sdkInterface: when a login completes, a scene change to "Country" is posted four seconds
 * later. Two test buttons either log the decor width or open the SDK exit dialog, and onDestroy
 * releases the SDK that onCreate launched.
 */
package com.lordalia.stvgamesdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.SDKInterface;

import java.util.Map;
import java.util.Observable;

public class MainActivity extends Activity {

    /**
     * Passed to the SDK inside the LaunchParameter object array, next to sdkInterface; nothing in
     * this class notifies its observers.
     */
    private Observable observable = new Observable();
    /**
     * 获取event类，监听sdk的回调透传
     */
    public SDKInterface sdkInterface = new SDKInterface() {
        public Observable getEventObservable() {
            return null;
        }

        @Override
        public void onPluginMessage(String message) {

        }

        @Override
        public void onEventValue(String eventName, String label, Map<String, String> extras, int value) {

        }

        // Logs the user name, then posts the scene change to the decor view, so it runs on the
        // main thread about 4000 ms after the login callback.
        @Override
        public void loginCompleted(int type, String uname, String token, int times, int duration) {
            LOG.self().hzw("=====login======"+uname);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Launcher.getInstance().onSceneChange("Country");
                }
            },4000);
        }

        public void logout() {

        }

        @Override
        public void onExit() {

        }

        @Override
        public void thirdLogin(int type, String openId, int times, int duration, int accountType, String openIdExtra, String userNanme) {
            LOG.i("thirdLoginGame:","fastLogin:" + type +
                    " vMacNum:" + times
                    + " uuidInt:" + duration +
                    " userType:" + accountType + " userName:" + openIdExtra);
        }

        @Override
        public void thirdLoginComplete(boolean type) {

        }

        @Override
        public void payCallBack(int code, int error, String msg) {

        }

        @Override
        public void logoutSuccess() {
            LOG.i("宿主注销登录","success");
        }

        @Override
        public void logoutFailed() {
            LOG.i("宿主注销登录","failed");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws; the fullscreen
        // flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);
        /**
         * 布局延伸到虚拟按键区域
         */
        View decorView = findViewById(R.id.activity_main);
        // Lets the root layout extend into the navigation bar area; the bar itself is not hidden,
        // because only the layout flag is set.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

        DensityUtil.isTvOption(this);
        boolean isTV = false;

        // The object array gives the SDK both the observable and the callback object; the class
        // loader set next is this activity's own.
        LaunchParameter pa = new LaunchParameter(this, 1007, "xiaoy", "HLSG"
                , isTV, new Object[]{observable, sdkInterface});
        /**配置ClassLoader*/
        pa.setClassLoader(getClassLoader());
        //初始化sdk
        Launcher.launch(pa);

        // Analytics takes its app ID and channel from the same launch parameter, so both match
        // what the SDK was started with; init runs only after they are set.
        com.lordalia.analysis.Analysis.setAppID(String.valueOf(pa.getAppId()));// 设置应用ID
        com.lordalia.analysis.Analysis.setChannel(pa.getChannel());// 设置渠道
        com.lordalia.analysis.Analysis.setExceptionAnalysis(false); // 是否开启异常捕获功能
        com.lordalia.analysis.Analysis.init(pa.getActivity());
        com.lordalia.analysis.Analysis.setDebug(true); // 是否开启调试统计
        /**宿主获取到sdk对象，可以调用sdk相关方法*/
        Launcher.getInstance();
        //用户登录
        Launcher.userLogin();
        testCode();
    }

    private void testCode() {
        LOG.i("oncreate", "oncreate");
        btnAction();
    }

    /**
     * 设置测试按钮的点击事件
     */
    private void btnAction() {
        findViewById(R.id.qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decor view width in pixels; it reads 0 if the view has not been laid out yet.
                int screenSize = getWindow().getDecorView().getWidth();
                LOG.i("screenSize","" + screenSize);
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the SDK to show its exit dialog, passing 1.
                Launcher.getInstance().showExit(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK when the host activity is destroyed, matching Launcher.launch in
        // onCreate.
        Launcher.releaseSDK();
    }
}
